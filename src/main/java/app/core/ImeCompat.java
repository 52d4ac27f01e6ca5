package app.core;

import android.inputmethodservice.InputMethodService;

/** Written from LatinIME's calls (issue 3). */
public final class ImeCompat {
    private ImeCompat() {
    }

    public static boolean switchToNext(InputMethodService ime) {
        return ime.switchToNextInputMethod(false);
    }
}
