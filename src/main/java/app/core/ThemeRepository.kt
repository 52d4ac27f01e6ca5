/*
 * Builds the gallery's list anew on each call, from one built-in theme and two JSON lists in
 * shared preferences, and writes edited themes back to the custom list. Every theme, whatever its
 * kind, is created with the default style; only its type and its ThemePrefData differ.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import androidx.collection.SparseArrayCompat
import com.galtelio.theme.KeyboardThemeK
import com.galtelio.theme.gson.DumpThemePrefData
import com.galtelio.theme.gson.ThemePrefData
import com.galtelio.theme.item.ThemeEditConstant
import com.google.gson.GsonBuilder
import com.q9.qcodeinputmethod.qcodelatin.R

/**
 * The gallery's themes: the built-in one, then the custom themes stored as JSON under
 * pref_keyboard_theme_data_20210524, then the extra themes under pref_keyboard_extra_theme_20210524.
 */
class ThemeRepository(private val context: Context, private val prefs: SharedPreferences) {

    fun getAllThemes(): ArrayList<Any>? {
        val themes = ArrayList<Any>()
        themes.add(KeyboardThemeK(DEFAULT_THEME_ID, R.style.KeyboardThemeK_Default, KeyboardThemeK.TYPE_BUILT_IN,
            builtInPrefData(DEFAULT_THEME_ID, context.getString(R.string.theme_default_name))))
        // A missing preference reads as an empty string, and a null parse result adds no themes.
        ExtraThemeParser.parse(prefs.getString(PREF_CUSTOM_THEMES, ""))?.forEach {
            themes.add(KeyboardThemeK(it.themeId, R.style.KeyboardThemeK_Default, KeyboardThemeK.TYPE_CUSTOM, it))
        }
        ExtraThemeParser.parse(prefs.getString(PREF_EXTRA_THEMES, ""))?.forEach {
            themes.add(KeyboardThemeK(it.themeId, R.style.KeyboardThemeK_Default, KeyboardThemeK.TYPE_EXTRA, it))
        }
        return themes
    }

    /** Replaces the stored custom theme of the same id, or adds it at the end. */
    fun saveCustomTheme(data: ThemePrefData) {
        // Copies both sparse arrays' values, in ascending key order, into saveColorData and
        // saveBColor before the list is serialised.
        data.saveColorData = (0 until data.colorData.size()).map { data.colorData.valueAt(it) }
        data.saveBColor = (0 until data.kbdBackgroundColor.size()).map { data.kbdBackgroundColor.valueAt(it) }
        val list = ExtraThemeParser.parse(prefs.getString(PREF_CUSTOM_THEMES, "")) ?: ArrayList()
        val index = list.indexOfFirst { it.themeId == data.themeId }
        // Matching by themeId keeps one entry per id: saving theme 42 twice leaves a single entry,
        // updated in place.
        if (index == -1) list.add(data) else list[index] = data
        // Writes only fields marked @Expose, and leaves characters such as < and & unescaped.
        val json = GsonBuilder().excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping().create().toJson(list)
        prefs.edit().putString(PREF_CUSTOM_THEMES, json).apply()
    }

    /** Colour data of a built-in theme: a template (refThemeId -100) an edit turns into a custom theme. */
    private fun builtInPrefData(themeId: Int, name: String): ThemePrefData {
        // The switch-on/off key starts as a clone of the functional key's colour with its
        // item_type changed; the assertion throws if the template has no functional-key entry.
        val data = KeyboardThemeK.copyPrefData(DumpThemePrefData.ColorData)
        data.colorData.put(ThemeEditConstant.TYPE_KEY_SWITCH_ON_OFF,
            data.colorData.get(ThemeEditConstant.TYPE_KEY_FUNCTIONAL)!!.clone().also { it.item_type = ThemeEditConstant.TYPE_KEY_SWITCH_ON_OFF })
        data.themeId = themeId
        data.themeName = name
        data.refThemeId = -100
        return data
    }

    companion object {
        const val DEFAULT_THEME_ID = 10
        const val PREF_CUSTOM_THEMES = "pref_keyboard_theme_data_20210524"
        const val PREF_EXTRA_THEMES = "pref_keyboard_extra_theme_20210524"
    }
}
