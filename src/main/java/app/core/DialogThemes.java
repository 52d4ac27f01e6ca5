/*
 * Wraps the context in a ContextThemeWrapper with the Material Components DayNight theme, so the
 * Material dialog builder finds its attributes and follows the system night mode.
 */
package app.core;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Gives dialogs built with MaterialAlertDialogBuilder a Material Components theme, whatever the
 * theme of the context they are shown from.
 */
public final class DialogThemes {
    private DialogThemes() {
    }

    public static Context wrap(Context context) {
        return new ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_DayNight);
    }
}
