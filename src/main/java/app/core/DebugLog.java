/*
 * Sends messages at debug level and exceptions at warning level, both under one tag.
 * String.valueOf turns a null message into the text "null".
 */
package app.core;

import android.util.Log;

/** Debug logging of the keyboard service. */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logException(Throwable e) {
        Log.w(TAG, e);
    }
}
