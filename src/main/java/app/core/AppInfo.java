package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app, read from the package manager.
 */
public final class AppInfo {
    private AppInfo() {
    }

    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
