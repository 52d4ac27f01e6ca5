/*
 * Writes text to logcat at debug level under the tag LatinIME.
 */
package app.core;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static void write(String text) {
        Log.d("LatinIME", text);
    }
}
