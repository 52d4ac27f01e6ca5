/*
 * Works out the keyboard's height in pixels from the resource default, limited to a band given as
 * fractions of the screen height.
 */
package app.core;

import android.content.res.Resources;

import com.q9.qcodeinputmethod.qcodelatin.R;

/** The keyboard's height: the default height, kept between the min and max fractions of the screen. */
public final class KeyboardMetrics {
    private KeyboardMetrics() {
    }

    public static int keyboardHeight(Resources res, SettingsValues settingsValues) {
        int screenHeight = res.getDisplayMetrics().heightPixels;
        float height = res.getDimension(R.dimen.config_default_keyboard_height);
        // Passing the screen height as both the base and pbase means the fraction scales by screen
        // height whether it is written with % or with %p.
        float max = res.getFraction(R.fraction.config_max_keyboard_height, screenHeight, screenHeight);
        float min = res.getFraction(R.fraction.config_min_keyboard_height, screenHeight, screenHeight);
        // Max is applied first and min second, so min wins if the two overlap. For example, with
        // default 900, max 800 and min 500, the result is 800. The cast truncates the value.
        return (int) Math.max(min, Math.min(max, height));
    }
}
