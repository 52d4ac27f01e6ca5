/*
 * Static readers that pair SharedPreferences with config-resource defaults: each returns the
 * stored boolean, or the config default when the key is unset, and two of them are further gated
 * by a device or config switch. The setup-wizard icon reader defaults to false with no resource
 * lookup.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Readers of the settings the advanced screen shows, with their configured defaults.
 */
public final class Settings {
    public static final String PREF_VIBRATE_ON = "vibrate_on";
    public static final String PREF_SOUND_ON = "sound_on";
    public static final String PREF_POPUP_ON = "popup_on";
    public static final String PREF_SHOW_SETUP_WIZARD_ICON = "pref_show_setup_wizard_icon";

    private Settings() {
    }

    public static boolean readKeyPreviewPopupEnabled(SharedPreferences prefs, Resources res) {
        // Where the config disables the option, the popup is off whatever is stored.
        return res.getBoolean(R.bool.config_enable_show_key_preview_popup_option)
                && prefs.getBoolean(PREF_POPUP_ON, res.getBoolean(R.bool.config_default_key_preview_popup));
    }

    public static boolean readVibrationEnabled(SharedPreferences prefs, Resources res) {
        // Without a vibrator the stored value is never read, and the result is false.
        return DeviceFeatures.INSTANCE.hasVibrator()
                && prefs.getBoolean(PREF_VIBRATE_ON, res.getBoolean(R.bool.config_default_vibration_enabled));
    }

    public static boolean readKeypressSoundEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(PREF_SOUND_ON, res.getBoolean(R.bool.config_default_sound_enabled));
    }

    public static boolean readShowSetupWizardIcon(SharedPreferences prefs, Context context) {
        return prefs.getBoolean(PREF_SHOW_SETUP_WIZARD_ICON, false);
    }
}
