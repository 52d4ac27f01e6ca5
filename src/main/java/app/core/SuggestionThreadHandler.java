/*
 * Gives each instance its own started background thread and a Handler bound to that thread's
 * looper, so work posted to handler runs off the caller's thread.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;

/** The thread suggestion lookups may run on. */
public class SuggestionThreadHandler {
    /** Installed once the thread has quit. */
    public static final SuggestionThreadHandler NULL_HANDLER = new SuggestionThreadHandler("SuggestionThread.null");

    public final Handler handler;

    /**
     * Even NULL_HANDLER starts a live thread of its own when the class loads.
     */
    public SuggestionThreadHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
