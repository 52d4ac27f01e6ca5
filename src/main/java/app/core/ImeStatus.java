/*
 * Asks the input method manager about this package's input methods. isThisImeEnabled looks for any
 * enabled input method from this package. isThisImeSelected compares the id of the first such
 * entry with the DEFAULT_INPUT_METHOD secure setting.
 */
package app.core;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/** Whether this app's keyboard is enabled, and whether it is the selected one, as the system says. */
public final class ImeStatus {
    private ImeStatus() {
    }

    /** True when the system lists an input method of this package among the enabled ones. */
    public static boolean isThisImeEnabled(Context context, InputMethodManager imm) {
        String packageName = context.getPackageName();
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            // Matching is by package name only, so any input method in the package counts.
            if (packageName.equals(info.getPackageName()))
                return true;
        }
        return false;
    }

    /** True when the default input method is this package's enabled one. */
    public static boolean isThisImeSelected(Context context, InputMethodManager imm) {
        String selectedId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        String packageName = context.getPackageName();
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (packageName.equals(info.getPackageName()))
                return info.getId().equals(selectedId);
        }
        // Also false when no input method of the package is enabled, whatever the setting says.
        return false;
    }
}
