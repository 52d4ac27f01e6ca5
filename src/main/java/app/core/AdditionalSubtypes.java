/*
 * Turns the additional-subtype preference string into keyboard-mode InputMethodSubtype objects,
 * one per usable entry.
 */
package app.core;

import android.view.inputmethod.InputMethodSubtype;
import java.util.ArrayList;
import java.util.List;

/** The additional subtypes the user added, read from their preference string. */
public final class AdditionalSubtypes {
    private AdditionalSubtypes() {
    }

    /** "locale:layout:extra;..." → the subtypes it names. */
    public static InputMethodSubtype[] createArray(String prefSubtypes) {
        List<InputMethodSubtype> list = new ArrayList<>();
        if (prefSubtypes != null && !prefSubtypes.isEmpty()) {
            // A null or empty preference gives an empty array. For example,
            // "en_US:qwerty;fr:azerty" gives two subtypes, with extra values
            // KeyboardLayoutSet=qwerty and KeyboardLayoutSet=azerty.
            for (String entry : prefSubtypes.split(";")) {
                String[] parts = entry.split(":");
                // An entry without a layout part, such as "en_US" alone or an empty entry between
                // two semicolons, is skipped. Parts after the layout are ignored.
                if (parts.length < 2) continue;
                list.add(new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale(parts[0])
                        .setSubtypeMode("keyboard").setIsAuxiliary(false)
                        .setSubtypeExtraValue("KeyboardLayoutSet=" + parts[1]).build());
            }
        }
        return list.toArray(new InputMethodSubtype[0]);
    }
}
