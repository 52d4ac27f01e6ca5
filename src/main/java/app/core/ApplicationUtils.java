package app.core;

import android.content.Context;

/** Written from LatinIME's calls (issue 3). */
public final class ApplicationUtils {
    private ApplicationUtils() {
    }

    public static String getVersionName(Context context) {
        return VersionInfo.versionName(context);
    }
}
