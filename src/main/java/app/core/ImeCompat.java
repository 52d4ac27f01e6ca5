/*
 * Asks the service to switch to the next input method, considering all of them, not only the
 * current one's subtypes. Returns false when there is none to switch to.
 */
package app.core;

import android.inputmethodservice.InputMethodService;

/** Switches the keyboard service to the next input method. */
public final class ImeCompat {
    private ImeCompat() {
    }

    public static boolean switchToNext(InputMethodService ime) {
        return ime.switchToNextInputMethod(false);
    }
}
