/*
 * Hands callers the result of DialogThemes.wrap unchanged; the class only forwards the call and
 * cannot be instantiated.
 */
package app.core;

import android.content.Context;

/** The themed context the service's dialogs are built with (the dialogs' own theme wrapper). */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static Context wrap(Context context) {
        return DialogThemes.wrap(context);
    }
}
