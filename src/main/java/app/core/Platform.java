package app.core;

import android.os.Build;

/** Written from LatinIME's calls (issue 3). */
public final class Platform {
    private Platform() {
    }

    public static int sdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
