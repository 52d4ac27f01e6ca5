/*
 * Looks up the InputMethodManager once, at construction, so callers reuse the same instance
 * through imm.
 */
package app.core;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** The system's input method manager, fetched once from a context. */
public final class ImmWrapper {
    public final InputMethodManager imm;

    public ImmWrapper(Context context) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
