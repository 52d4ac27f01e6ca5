/*
 * Gives the running device's SDK level through one static call.
 */
package app.core;

import android.os.Build;

/** The platform's SDK level. */
public final class Platform {
    private Platform() {
    }

    public static int sdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
