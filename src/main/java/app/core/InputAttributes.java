/*
 * Adds fields derived from the EditorInfo's options and type to EditorAttributes: the options,
 * target package, fullscreen flag, password and incognito flags, and whether suggestions suit the
 * editor. A null EditorInfo gives IME_NULL options, a null package and a TYPE_NULL input type, so
 * password and suggestions both come out false. inPrivateImeOptions looks for one option among the
 * editor's comma-separated private options.
 */
package app.core;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/** What the editor asks for: its input type, its options, and whether it wants suggestions. */
public final class InputAttributes extends EditorAttributes {
    public final int imeOptions;
    public final String targetApplicationPackageName;
    public final boolean isFullscreenMode;
    public final boolean passwordField;
    /** The editor asks not to learn from what is typed (incognito). */
    public final boolean incognito;
    public final boolean shouldShowSuggestions;

    public InputAttributes(EditorInfo editorInfo, boolean isFullscreenMode, String packageName) {
        super(editorInfo);
        this.imeOptions = editorInfo == null ? EditorInfo.IME_NULL : editorInfo.imeOptions;
        this.targetApplicationPackageName = editorInfo == null ? null : editorInfo.packageName;
        this.isFullscreenMode = isFullscreenMode;
        // inputType comes from the superclass, whose constructor has already set it from
        // editorInfo.
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        // The class must be text, so a number field with the password variation is not counted.
        this.passwordField = (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        this.incognito = (imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0;
        // e.g. a text field with TYPE_TEXT_FLAG_NO_SUGGESTIONS, or any text password variation,
        // gets no suggestions; a plain text field gets them.
        this.shouldShowSuggestions = (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && !passwordField && (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0;
    }

    /** Whether the editor's private options hold packageName.key (or key alone for a null package). */
    public static boolean inPrivateImeOptions(String packageName, String key, EditorInfo editorInfo) {
        if (editorInfo == null || editorInfo.privateImeOptions == null) return false;
        // e.g. package "a.b" with key "k" looks for "a.b.k".
        String option = packageName == null ? key : packageName + "." + key;
        // Each part is trimmed, so "x, a.b.k" matches, but the comparison is exact and
        // case-sensitive.
        for (String part : editorInfo.privateImeOptions.split(",")) {
            if (part.trim().equals(option)) return true;
        }
        return false;
    }
}
