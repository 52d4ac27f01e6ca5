/*
 * Keeps input-method and subtype state for the keyboard. It has two parts. Static helpers read and
 * write the saved layout index and the hardware-keyboard flag in SharedPreferences. The
 * singleton's fields must be filled in by the service before any instance method runs. Its queries
 * go through infoCache, which caches this package's InputMethodInfo until clear. Many getters are
 * aliases that return the same manager, info or this object.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.IBinder;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * The subtype helper (callers also name it SubtypeSwitcher, SubtypeManager, SubtypeHelper). For
 * the layout picker: the keyboard layouts known, and the saved choice.
 * The keyboard service initializes the rest once (immWrapper, context, ime, infoCache), then asks it
 * for the enabled input methods and subtypes, the current subtype and its locale.
 */
public final class KeyboardSettings {
    /**
     * This is the only instance, since the constructor is private. Its fields start null, except
     * currentSubtype.
     */
    public static final KeyboardSettings INSTANCE = new KeyboardSettings();

    /** Preference that holds the index of the chosen keyboard layout. */
    public static final String PREF_KEYBOARD_LAYOUT = "keyboard_layout";

    /** The keyboard layouts, by index: the name of each. */
    public static final int[] LAYOUT_NAMES = {R.string.setup_layout_q9, R.string.setup_layout_qwerty};

    private KeyboardSettings() {
    }

    /** The saved layout's index, or defaultLayout when none was chosen yet. */
    public static int loadLayout(SharedPreferences prefs, int defaultLayout) {
        // Index 0 and index 1 match the two entries of LAYOUT_NAMES.
        return prefs.getInt(PREF_KEYBOARD_LAYOUT, defaultLayout);
    }

    public static void saveLayout(SharedPreferences prefs, int layout) {
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        prefs.edit().putInt(PREF_KEYBOARD_LAYOUT, layout).apply();
    }

    /** Preference: the toolbar shows the hardware-keyboard item. */
    public static final String PREF_HARDWARE_KEYBOARD = "hardware_keyboard_enabled";

    public static boolean isHardwareKeyboardEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_HARDWARE_KEYBOARD, false);
    }

    public static boolean isEnabled(Context context) {
        // The result is false until the preference has been stored as true.
        return isHardwareKeyboardEnabled(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /** The service's ImmWrapper; null until the first service instance initializes this. */
    public Object immWrapper;
    /**
     * Set by the service, just like immWrapper.
     */
    public Context context;
    public InputMethodService ime;
    public InfoCache infoCache;
    /**
     * Starts as the default subtype, so currentLocale has a value even before any refresh.
     */
    public KeyboardSubtype currentSubtype = KeyboardSubtype.getDefault();
    /** The subtype the help menu offers instead of the current one; none yet. */
    public KeyboardSubtype alternateSubtype;
    /** The input method to switch back to; none until one is known. */
    public InputMethodInfo lastImeInfo;
    public Dialog voiceDialog;

    /** This package's InputMethodInfo, looked up once per refresh. */
    public static final class InfoCache {
        /**
         * Every instance method of KeyboardSettings reaches the system through this manager. It
         * needs infoCache to be set.
         */
        public final InputMethodManager imm;
        public final String packageName;
        private InputMethodInfo info;

        public InfoCache(InputMethodManager imm, String packageName) {
            this.imm = imm;
            this.packageName = packageName;
        }

        /**
         * The lookup is lazy and the first package match is kept. If nothing matches, info stays
         * null, so the next call scans the list again.
         */
        public synchronized InputMethodInfo info() {
            if (info == null) {
                for (InputMethodInfo candidate : imm.getInputMethodList()) {
                    if (candidate.getPackageName().equals(packageName)) {
                        info = candidate;
                        break;
                    }
                }
            }
            return info;
        }

        public synchronized void clear() {
            // This runs under the same lock as info(), so a clear never interleaves with a lookup
            // in progress.
            info = null;
        }
    }

    public void checkInitialized() {
        // Only immWrapper is checked. infoCache, context and ime may still be null after this
        // passes.
        if (immWrapper == null) {
            throw new IllegalStateException("KeyboardSettings is not initialized");
        }
    }

    public InputMethodManager inputMethodManager() {
        return infoCache.imm;
    }

    /** Drops the cached input method info and re-reads the current subtype. */
    public void refreshSubtypeCaches() {
        infoCache.clear();
        InputMethodSubtype subtype = inputMethodManager().getCurrentInputMethodSubtype();
        // When the system reports no current subtype, the fallback is the built-in default rather
        // than null.
        currentSubtype = subtype == null ? KeyboardSubtype.getDefault() : new KeyboardSubtype(subtype);
    }

    public void onSubtypeChanged() {
        // Only the cached info is dropped. currentSubtype keeps its old value until
        // refreshSubtypeCaches runs.
        infoCache.clear();
    }

    public KeyboardSubtype currentSubtype() {
        return currentSubtype;
    }

    public Locale currentLocale() {
        // This is the locale worked out when currentSubtype was built.
        return currentSubtype.locale;
    }

    /** The subtype to switch back to with the last input method; none until one is known. */
    public InputMethodSubtype lastSubtype;

    public InputMethodManager getInputMethodManager() {
        return inputMethodManager();
    }

    public KeyboardSettings getCompat() {
        return this;
    }

    public InputMethodInfo getCurrentImeInfo() {
        return getInputMethodInfo();
    }

    public InputMethodInfo currentInputMethodInfo() {
        return getInputMethodInfo();
    }

    /** From Android P the service switches input methods itself; before, the manager does (legacyApi.imm). */
    public InputMethodService getModernApi() {
        // Returns the service itself, or null before initialization.
        return ime;
    }

    public KeyboardSettings getLegacyApi() {
        return this;
    }

    public InputMethodManager getImm() {
        return inputMethodManager();
    }

    public InputMethodInfo getInputMethodInfo() {
        return infoCache.info();
    }

    public String currentImeId() {
        InputMethodInfo info = getInputMethodInfo();
        // Returns null when no installed input method has this package's name.
        return info == null ? null : info.getId();
    }

    public List<InputMethodSubtype> getEnabledSubtypes(InputMethodInfo info, boolean allowImplicit) {
        if (info == null) {
            // A null info gives a new empty list instead of a call to the manager.
            return new ArrayList<>();
        }
        return inputMethodManager().getEnabledInputMethodSubtypeList(info, allowImplicit);
    }

    /** The enabled subtypes of the input method with this id (none when it is not installed). */
    public List<InputMethodSubtype> getSubtypesFor(String imeId, boolean allowImplicit) {
        for (InputMethodInfo info : inputMethodManager().getInputMethodList()) {
            // The match is on the full id, exactly.
            if (info.getId().equals(imeId)) {
                return getEnabledSubtypes(info, allowImplicit);
            }
        }
        // An id that no installed input method has gives an empty list.
        return new ArrayList<>();
    }

    /**
     * True when more than one of the given input methods has an enabled subtype, or when the only
     * one is this input method with more than one enabled subtype. Auxiliary subtypes count only
     * when includeAuxiliary is set.
     */
    public boolean hasMultipleEnabledInputMethods(boolean includeAuxiliary, List<InputMethodInfo> imis) {
        // Counts the input methods that have a subtype of the requested kind.
        int withSubtypes = 0;
        for (InputMethodInfo info : imis) {
            List<InputMethodSubtype> subtypes = getEnabledSubtypes(info, true);
            int count = 0;
            for (InputMethodSubtype subtype : subtypes) {
                // When includeAuxiliary is false, an input method whose enabled subtypes are all
                // auxiliary is left out. For example, with A having [auxiliary] and B having
                // [keyboard], only B counts.
                if (includeAuxiliary || !subtype.isAuxiliary()) {
                    count++;
                }
            }
            // An input method without subtypes still counts once.
            if (count > 0 || subtypes.isEmpty()) {
                withSubtypes++;
            }
        }
        // Two counted input methods are enough, and the check below is skipped.
        if (withSubtypes > 1) {
            return true;
        }
        int own = 0;
        // This check ignores auxiliary subtypes whatever includeAuxiliary says. It looks only at
        // this package's input method, which gives false when that method isn't found.
        for (InputMethodSubtype subtype : getEnabledSubtypes(getInputMethodInfo(), true)) {
            if (!subtype.isAuxiliary()) {
                own++;
            }
        }
        return own > 1;
    }

    public void showInputMethodPicker(IBinder token, boolean includeAuxiliary) {
        // Opens the system's input method picker.
        inputMethodManager().showInputMethodPicker();
    }
}
