/*
 * Passes straight through to DialogThemes.wrap; each call returns a new wrapper around the given
 * context.
 */
package app.core;

import android.content.Context;

/** The themed context the keyboard's update/message dialogs are built with. */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static Context context(Context context) {
        return DialogThemes.wrap(context);
    }
}
