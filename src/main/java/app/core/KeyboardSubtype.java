package app.core;

import android.view.inputmethod.InputMethodSubtype;

/** Written from LatinIME's calls (issue 3). */
public final class KeyboardSubtype {
    public final InputMethodSubtype subtype;

    public KeyboardSubtype(InputMethodSubtype subtype) {
        this.subtype = subtype;
    }

    public static KeyboardSubtype getDefault() {
        return new KeyboardSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale("zh_HK").setSubtypeMode("keyboard")
                .setSubtypeExtraValue("KeyboardLayoutSet=qcode").build());
    }
}
