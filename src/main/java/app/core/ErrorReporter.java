/*
 * Writes messages to android.util.Log: plain messages at warning level, throwables at error level
 * with their stack trace.
 */
package app.core;

import android.util.Log;

/** Logs messages and caught errors of the keyboard (nothing is sent anywhere). */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }

    public static void log(String tag, String message) {
        // An empty tag falls back to TAG. A null tag throws, because isEmpty is called on it.
        Log.w(tag.isEmpty() ? TAG : tag, message);
    }

    public static void report(Throwable t) {
        Log.e(TAG, "reported", t);
    }
}
