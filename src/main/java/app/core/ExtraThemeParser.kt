/*
 * Reads a JSON list of themes with Gson, taking only @Expose fields. It then fills each theme's
 * colour maps from its saved colour lists, keyed by item_type.
 */
package app.core

import androidx.collection.SparseArrayCompat
import com.galtelio.theme.gson.KbdBgColorData
import com.galtelio.theme.gson.KeyData
import com.galtelio.theme.gson.ThemePrefData
import com.google.gson.GsonBuilder

/**
 * Reads a stored theme list. Only the exposed fields are read; the colour maps, kept out of the
 * JSON, are rebuilt from the stored colour lists. Null or empty input gives null.
 */
object ExtraThemeParser {
    fun parse(json: String?): ArrayList<ThemePrefData>? {
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        // Null input is read as "", for which Gson returns null, so the method returns null
        // instead of throwing. Malformed JSON still throws from fromJson.
        val list: ArrayList<ThemePrefData>? = gson.fromJson(json ?: "", ThemePrefListType().type)
        // Within one theme, a later entry with the same item_type replaces an earlier one. A null
        // saved list leaves an empty map rather than a null one.
        list?.forEach { theme ->
            theme.colorData = SparseArrayCompat<KeyData>().also { keys ->
                theme.saveColorData?.forEach { keys.put(it.item_type, it) }
            }
            theme.kbdBackgroundColor = SparseArrayCompat<KbdBgColorData>().also { backgrounds ->
                theme.saveBColor?.forEach { backgrounds.put(it.item_type, it) }
            }
        }
        return list
    }
}
