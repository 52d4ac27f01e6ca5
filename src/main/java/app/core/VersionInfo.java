/*
 * Static helper that reads the version name of the app's own package from the package manager. A
 * missing package and a null version name both map to an empty string, so callers never get null.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VersionInfo {
    private VersionInfo() {
    }

    /** The installed version name of the context's package, or "" when it cannot be read. */
    public static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
