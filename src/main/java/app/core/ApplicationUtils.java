/*
 * Returns the version name by delegating to VersionInfo.versionName, the same source AppInfo uses.
 */
package app.core;

import android.content.Context;

/** Facts about the installed app. */
public final class ApplicationUtils {
    private ApplicationUtils() {
    }

    public static String getVersionName(Context context) {
        return VersionInfo.versionName(context);
    }
}
