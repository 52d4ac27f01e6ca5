/*
 * Holds the preview keyboard's subtype. defaultSubtype is built once when the class loads.
 */
package app.core;

import android.view.inputmethod.InputMethodSubtype;

/** The subtype the theme editor's preview keyboard is loaded for. */
public final class KeyboardSubtypes {
    private KeyboardSubtypes() {}

    public static final InputMethodSubtype defaultSubtype = new InputMethodSubtype.InputMethodSubtypeBuilder()
            .setSubtypeLocale("zh_TW").setSubtypeMode("keyboard").build();
    /**
     * This is null until assigned. It is shared by every user of the class.
     */
    public static InputMethodSubtype subtype;
}
