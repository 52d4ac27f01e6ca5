/*
 * Immutable record of context, key and tag whose only behaviour is one info log line, "session"
 * plus key, written during construction.
 */
package app.core;

import android.content.Context;
import android.util.Log;

/** The session reporter a startup notice carries: it logs the session start under the notice's tag. */
public final class SessionReporter {
    public final Context context;
    public final String key;
    public final String tag;

    public SessionReporter(Context context, String key, String tag) {
        this.context = context;
        this.key = key;
        this.tag = tag;
        Log.i(tag, "session " + key);
    }
}
