/*
 * Gives the app's version name by passing straight through to VersionInfo.versionName.
 */
package app.core;

import android.content.Context;

/**
 * Facts about the installed app, read from the package manager.
 */
public final class AppInfo {
    private AppInfo() {
    }

    public static String versionName(Context context) {
        return VersionInfo.versionName(context);
    }
}
