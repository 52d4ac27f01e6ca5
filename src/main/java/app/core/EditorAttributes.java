/*
 * Derives the focused editor's input type from its EditorInfo, and decides whether automatic
 * spaces suit that editor. A null EditorInfo is treated as TYPE_NULL, whose class is not text, so
 * automatic spaces are then off.
 */
package app.core;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/** What the focused editor allows: its input type and whether spaces may be added for it. */
public class EditorAttributes {
    public final int inputType;
    public final boolean insertSpacesAutomatically;

    public EditorAttributes(EditorInfo editorInfo) {
        inputType = editorInfo == null ? InputType.TYPE_NULL : editorInfo.inputType;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        // Allowed only for the text class, and not for the URI, email-address or password
        // variations; e.g. a plain text field qualifies, a number field does not.
        insertSpacesAutomatically = (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && variation != InputType.TYPE_TEXT_VARIATION_URI
                && variation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                && variation != InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }
}
