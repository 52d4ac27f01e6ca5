/*
 * A static check that creates a new PhysicalKeyboardDetector on each call and asks it whether a
 * hardware keyboard is present.
 */
package app.core;

import android.content.Context;

/** Whether a hardware keyboard is attached and open. */
public final class HardKeyboardDetector {
    private HardKeyboardDetector() {
    }

    public static boolean isActive(Context context, SettingsValues values) {
        return new PhysicalKeyboardDetector(context).hasHardwareKeyboard();
    }
}
