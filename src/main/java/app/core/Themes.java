/*
 * Each call makes a new ContextThemeWrapper over the given context with the Material Components
 * light alert-dialog theme, so no wrapper is shared between dialogs.
 */
package app.core;

import android.content.Context;
import android.view.ContextThemeWrapper;

/** Wraps the service context in the app theme so material dialogs can be built from it. */
public final class Themes {
    private Themes() {
    }

    public static ContextThemeWrapper wrap(Context context) {
        return new ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light_Dialog_Alert);
    }
}
