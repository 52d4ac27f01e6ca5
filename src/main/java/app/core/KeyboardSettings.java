package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.List;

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

    /** Set by LatinIME.onCreate on first start; the singleton outlives the service. */
    public ImmWrapper immWrapper;
    public Context context;
    public InputMethodService ime;
    public InfoCache infoCache;
    public KeyboardSubtype currentSubtype;
    private List<InputMethodSubtype> enabledSubtypes = new ArrayList<>();

    private KeyboardSettings() {
    }

    /** This input method's info and its subtypes, read from the input method manager. */
    public static final class InfoCache {
        public final InputMethodManager imm;
        public final String packageName;

        public InfoCache(InputMethodManager imm, String packageName) {
            this.imm = imm;
            this.packageName = packageName;
        }

        public InputMethodInfo getInputMethodInfo() {
            if (imm == null) return null;
            for (InputMethodInfo info : imm.getInputMethodList()) {
                if (packageName.equals(info.getPackageName())) return info;
            }
            return null;
        }
    }

    public void refreshSubtypeCaches() {
        InputMethodInfo info = infoCache.getInputMethodInfo();
        enabledSubtypes = info == null || infoCache.imm == null ? new ArrayList<>()
                : infoCache.imm.getEnabledInputMethodSubtypeList(info, true);
    }

    public void checkInitialized() {
        if (immWrapper == null) {
            throw new RuntimeException(getClass().getSimpleName() + " is used before initialization");
        }
    }

    public List<InputMethodSubtype> getEnabledSubtypes() {
        return enabledSubtypes;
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
