/*
 * Captures at construction the editor attributes, in a replaceable SettingValue, and a snapshot of
 * orientation, smallest width and keyboard presence from the resources' configuration. The
 * configuration fields are plain copies, so they go stale after a configuration change unless
 * reassigned.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The editor- and device-dependent part of the keyboard settings: the attributes of the field
 * being edited and the configuration they were read under.
 */
public class SettingsValuesBase {
    public final SettingValue<InputAttributes> inputAttributes;
    public int orientation;
    public int smallestScreenWidthDp;
    public boolean hasHardwareKeyboard;
    /** Cursor updates are requested from the editor (the connection follows the cursor). */
    public boolean trackCursor = true;

    public SettingsValuesBase(Context context, Resources resources, InputAttributes attributes) {
        this.inputAttributes = new SettingValue<>(attributes);
        Configuration conf = resources.getConfiguration();
        this.orientation = conf.orientation;
        this.smallestScreenWidthDp = conf.smallestScreenWidthDp;
        // A hardware keyboard counts only if one exists and is not hidden; one that has keys but
        // is hidden gives false.
        this.hasHardwareKeyboard = conf.keyboard != Configuration.KEYBOARD_NOKEYS
                && conf.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
    }
}
