/*
 * Reads the keyboard theme from the context once, at construction; a later theme change needs a
 * new instance.
 */
package app.core;

import android.content.Context;

/** The theme the candidate strip and the editor panels draw with. */
public final class ThemeSettings {
    public final KeyboardTheme theme;

    public ThemeSettings(Context context) {
        this.theme = KeyboardTheme.fromContext(context);
    }
}
