/*
 * Gives the tallest height the keyboard may take, which is the max fraction of the screen height.
 * No default height or minimum is applied.
 */
package app.core;

import android.content.res.Resources;

import com.q9.qcodeinputmethod.qcodelatin.R;

/** The full keyboard height: the largest share of the screen height it may take. */
public final class KeyboardSize {
    private KeyboardSize() {}

    public static int height(Resources res) {
        int screen = res.getDisplayMetrics().heightPixels;
        // The fraction scales by screen height in both its % and %p forms. The cast truncates the
        // result.
        return (int) res.getFraction(R.fraction.config_max_keyboard_height, screen, screen);
    }
}
