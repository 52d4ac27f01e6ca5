/*
 * Pairs an InputMethodSubtype with its locale, which is worked out once when the object is built.
 */
package app.core;

import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/** An input method subtype with its locale, as the keyboard service and switcher use it. */
public final class KeyboardSubtype {
    public final InputMethodSubtype subtype;
    public final Locale locale;

    public KeyboardSubtype(InputMethodSubtype subtype) {
        this.subtype = subtype;
        // This is computed once, so locale always matches the subtype passed in.
        this.locale = SubtypeUtils.localeOf(subtype);
    }

    /** The first subtype of res/xml/method.xml: the Q9 code keyboard for zh_HK. */
    public static KeyboardSubtype getDefault() {
        // A new subtype is built on each call. Its extra value names the qcode layout set.
        return new KeyboardSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale("zh_HK")
                .setSubtypeMode("keyboard")
                .setSubtypeExtraValue("KeyboardLayoutSet=qcode")
                .build());
    }
}
