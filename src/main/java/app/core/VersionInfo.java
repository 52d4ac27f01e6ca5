package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/** Written from LatinIME's calls (issue 3). */
public final class VersionInfo {
    private VersionInfo() {
    }

    public static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
