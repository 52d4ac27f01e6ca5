package app.core;

import android.content.Context;
import android.content.res.Configuration;

/** Whether a hardware keyboard is attached and open. */
public final class HardKeyboardDetector {
    private HardKeyboardDetector() {
    }

    public static boolean isActive(Context context, SettingsValues values) {
        Configuration config = context.getResources().getConfiguration();
        return config.keyboard != Configuration.KEYBOARD_NOKEYS
                && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }
}
