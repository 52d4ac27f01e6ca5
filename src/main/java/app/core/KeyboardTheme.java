/*
 * Reads the chosen keyboard theme from SharedPreferences. It takes the theme id, then attaches any
 * stored colours for that id from the custom and extra theme lists. Equality and hashing use the
 * id alone, so two themes whose colours differ still compare equal.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.galtelio.theme.gson.ThemePrefData;
import com.q9.qcodeinputmethod.qcodelatin.R;

import java.util.List;

/**
 * The keyboard's theme as the theme gallery stores it: the theme id under
 * pref_keyboard_theme_20210524, and the colours a custom or extra theme of that id keeps in the
 * stored theme JSON. Two themes are the same when their ids are.
 */
public final class KeyboardTheme {
    public static final String PREF_KEYBOARD_THEME = "pref_keyboard_theme_20210524";
    public static final int DEFAULT_THEME_ID = 10;

    public final int themeId;
    /** The theme's stored colours; null for the built-in theme, whose keys are drawn plain. */
    public ThemePrefData colors;

    public KeyboardTheme(int themeId) {
        this.themeId = themeId;
    }

    public static KeyboardTheme fromContext(Context context) {
        return fromPreferences(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static KeyboardTheme fromPreferences(SharedPreferences prefs) {
        // When no theme was ever chosen, the id is DEFAULT_THEME_ID.
        KeyboardTheme theme = new KeyboardTheme(prefs.getInt(PREF_KEYBOARD_THEME, DEFAULT_THEME_ID));
        // The custom list is read first and the extra list second. A match in the extra list
        // overwrites one from the custom list.
        for (String key : new String[] {ThemeRepository.PREF_CUSTOM_THEMES, ThemeRepository.PREF_EXTRA_THEMES}) {
            List<ThemePrefData> stored = ExtraThemeParser.INSTANCE.parse(prefs.getString(key, ""));
            // A null list is skipped. Within a list, the last entry with a matching id wins.
            if (stored != null) for (ThemePrefData data : stored) if (data.getThemeId() == theme.themeId) theme.colors = data;
        }
        return theme;
    }

    /** The style the keyboard views are inflated with. */
    public int themeResId(Context context) {
        // The same style is returned for every theme and context.
        return R.style.KeyboardTheme_Default;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyboardTheme && ((KeyboardTheme) o).themeId == themeId;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only themeId.
        return themeId;
    }
}
