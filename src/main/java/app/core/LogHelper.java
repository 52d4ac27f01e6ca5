package app.core;

import android.util.Log;

/** Written from LatinIME's calls (issue 3). */
public final class LogHelper {
    private LogHelper() {
    }

    public static void write(String text) {
        Log.d("LogHelper", text);
    }
}
