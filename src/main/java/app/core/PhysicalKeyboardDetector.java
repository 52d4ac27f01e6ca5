/*
 * Answers from the current resource configuration whether a hardware keyboard is exposed,
 * rereading it on every call so the answers follow a keyboard being attached or a slide being
 * closed. hasHardwareKeyboard accepts any keyboard type except none, hasExternalKeyboard only a
 * QWERTY one, and both need the hard keyboard not to be hidden.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether a hardware keyboard is attached and in use, read from the configuration. keyboardState 2
 * means the hardware keyboard is the one typing (the soft keyboard's id is still read then).
 */
public class PhysicalKeyboardDetector {
    public final Context context;
    public int keyboardState;

    public PhysicalKeyboardDetector(Context context) {
        this.context = context;
    }

    public boolean hasHardwareKeyboard() {
        Configuration config = context.getResources().getConfiguration();
        // Only KEYBOARD_NOKEYS is excluded, so KEYBOARD_UNDEFINED also passes when the keyboard is
        // not hidden.
        return config.keyboard != Configuration.KEYBOARD_NOKEYS
            && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    public boolean hasExternalKeyboard() {
        Configuration config = context.getResources().getConfiguration();
        return config.keyboard == Configuration.KEYBOARD_QWERTY
            && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }
}
