/*
 * Looks up the public EditorInfo.hintLocales field once, when the class loads, through reflection.
 */
package app.core;

import android.view.inputmethod.EditorInfo;
import java.lang.reflect.Field;

/** Reflected fields of EditorInfo. */
public final class EditorFields {
    /** EditorInfo.hintLocales */
    public static final Field LOCALE_FIELD = find();

    private EditorFields() {
    }

    private static Field find() {
        try {
            return EditorInfo.class.getField("hintLocales");
        } catch (NoSuchFieldException e) {
            // Null when the platform's EditorInfo has no such field, so callers must check
            // LOCALE_FIELD before use.
            return null;
        }
    }
}
