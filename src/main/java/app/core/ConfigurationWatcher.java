/*
 * Copies the show-IME setting and the orientation from the arguments. A hardware keyboard counts
 * as present only when the device has keys and they are exposed; a slid-in keyboard reports
 * hardKeyboardHidden YES and gives false.
 */
package app.core;

import android.content.res.Configuration;

/** The configuration facts the keyboard geometry follows: hardware keyboard and orientation. */
public class ConfigurationWatcher {
    public boolean showImeWithHardKeyboard;
    public boolean hasHardwareKeyboard;
    public int orientation;

    public void update(boolean showImeWithHardKeyboard, Configuration configuration) {
        this.showImeWithHardKeyboard = showImeWithHardKeyboard;
        hasHardwareKeyboard = configuration.keyboard != Configuration.KEYBOARD_NOKEYS
                && configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
        orientation = configuration.orientation;
    }
}
