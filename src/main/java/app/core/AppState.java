/*
 * Treats the app as restricted while the user is still locked, using UserManagerCompat's unlock
 * check, which reports unlocked on platforms without direct boot.
 */
package app.core;

import android.content.Context;

import androidx.core.os.UserManagerCompat;

/** Whether the keyboard runs restricted: before the user unlocks the device nothing is stored. */
public final class AppState {
    private AppState() {
    }

    public static boolean isRestricted(Context context) {
        return !UserManagerCompat.isUserUnlocked(context);
    }
}
