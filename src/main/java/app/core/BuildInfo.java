/*
 * Returns the running platform's API level from Build.VERSION.SDK_INT.
 */
package app.core;

import android.os.Build;

/**
 * The platform version the app runs on.
 */
public final class BuildInfo {
    private BuildInfo() {
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
