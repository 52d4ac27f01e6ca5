/*
 * Keeps one static RegistrationInfo for the process: init fills it from the package manager on its
 * first call and does nothing afterwards unless reload is true. get returns the same object,
 * unfilled if init has not run.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the one RegistrationInfo of the process (callers of the receipt also name it
 * ReceiptSettingsStore). get() answers it, init fills it from the package once, or again when
 * reload is true.
 */
public final class RegistrationSetup {
    private static final RegistrationInfo info = new RegistrationInfo();

    private RegistrationSetup() {
    }

    public static RegistrationInfo get() {
        return info;
    }

    public static void init(Context context, boolean reload) {
        if (info.loaded && !reload) {
            return;
        }
        info.packageName = context.getPackageName();
        try {
            info.versionName = context.getPackageManager()
                    .getPackageInfo(info.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves an empty version name instead of failing init.
            info.versionName = "";
        }
        // Set after both fields, including when the version lookup failed, so a later init without
        // reload skips the lookup.
        info.loaded = true;
    }
}
