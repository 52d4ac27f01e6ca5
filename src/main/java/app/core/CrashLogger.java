/*
 * Writes the throwable's string form and its stack trace at error level under the CrashLogger tag;
 * a null throwable prints as "null".
 */
package app.core;

import android.util.Log;

/** Logs exceptions the keyboard catches and carries on after. */
public final class CrashLogger {
    private CrashLogger() {
    }

    public static void log(Throwable t) {
        Log.e("CrashLogger", String.valueOf(t), t);
    }
}
