/*
 * Reduces an EditorInfo to a single action id for the enter key.
 */
package app.core;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoUtils {
    private EditorInfoUtils() {
    }

    /**
     * The editor's action: IME_ACTION_NONE (1) when it asks for no enter action, 256 when it names
     * its own actionId (actionLabel set), else its IME_MASK_ACTION part.
     */
    public static int getImeOptionsActionId(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return EditorInfo.IME_ACTION_NONE;
        }
        // The no-enter-action flag takes priority over both an action label and the masked action.
        if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        }
        if (editorInfo.actionLabel != null) {
            return 256;
        }
        // IME_MASK_ACTION keeps only the action bits, so IME_ACTION_SEARCH combined with extra
        // flags still yields IME_ACTION_SEARCH.
        return editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
    }
}
