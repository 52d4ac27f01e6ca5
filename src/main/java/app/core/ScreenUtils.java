/*
 * Static helper that masks the configuration's screenLayout down to its size class, dropping the
 * other layout bits.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The screen size class (Configuration.SCREENLAYOUT_SIZE_*). */
    public static int getScreenSize(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
