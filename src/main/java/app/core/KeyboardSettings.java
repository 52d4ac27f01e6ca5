package app.core;

import android.content.SharedPreferences;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * The subtype helper (GUIDE §3: also SubtypeSwitcher, SubtypeManager, SubtypeHelper). Written for
 * the layout picker with only what it calls: the keyboard layouts known, and the saved choice.
 */
public final class KeyboardSettings {
    public static final KeyboardSettings INSTANCE = new KeyboardSettings();

    /** Preference that holds the index of the chosen keyboard layout. */
    public static final String PREF_KEYBOARD_LAYOUT = "keyboard_layout";

    /** The keyboard layouts, by index: the name of each. */
    public static final int[] LAYOUT_NAMES = {R.string.setup_layout_q9, R.string.setup_layout_qwerty};

    private KeyboardSettings() {
    }

    /** The saved layout's index, or defaultLayout when none was chosen yet. */
    public static int loadLayout(SharedPreferences prefs, int defaultLayout) {
        return prefs.getInt(PREF_KEYBOARD_LAYOUT, defaultLayout);
    }

    public static void saveLayout(SharedPreferences prefs, int layout) {
        prefs.edit().putInt(PREF_KEYBOARD_LAYOUT, layout).apply();
    }

    /** Preference: the toolbar shows the hardware-keyboard item. */
    public static final String PREF_HARDWARE_KEYBOARD = "hardware_keyboard_enabled";

    public static boolean isHardwareKeyboardEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_HARDWARE_KEYBOARD, false);
    }
}
