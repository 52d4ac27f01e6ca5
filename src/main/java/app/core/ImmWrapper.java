package app.core;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Written from LatinIME's calls (issue 3). */
public final class ImmWrapper {
    public final InputMethodManager imm;

    public ImmWrapper(Context context) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
