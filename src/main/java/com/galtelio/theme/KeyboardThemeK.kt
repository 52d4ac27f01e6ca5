/*
 * Wraps a theme's ids and type together with its optional ThemePrefData. The edit checks read that
 * data, and cloneTheme with copyPrefData gives an editor a deep copy whose changes stay off the
 * original.
 */
package com.galtelio.theme

import androidx.collection.SparseArrayCompat
import com.galtelio.theme.gson.KbdBgColorData
import com.galtelio.theme.gson.KeyData
import com.galtelio.theme.gson.ThemePrefData

/**
 * A keyboard theme of the gallery: its id, its type (built in, custom or extra), the style the
 * editor inflates with, and its colour data (null when the theme has no editable colours).
 */
class KeyboardThemeK(
    val mThemeId: Int,
    val mStyleId: Int,
    val themeType: Int,
    var mThemePrefData: ThemePrefData?
) {
    val isCustomKeyboardType: Boolean
        get() = themeType == TYPE_CUSTOM

    /** Themes whose colours are edited without the advanced editor. */
    fun simpleEditThemeInterface(): Boolean = mThemePrefData?.advanceEdit == false

    /**
     * Both edit checks are false when there is no data, since null compared with true or false is
     * false, so a theme without data is neither simple nor advanced.
     */
    fun advanceEditThemeInterface(): Boolean = mThemePrefData?.advanceEdit == true

    fun allowEditKeyboardTheme(): Boolean = mThemePrefData != null

    /** A copy whose colour data can be edited without touching this theme. */
    fun cloneTheme(): KeyboardThemeK = KeyboardThemeK(mThemeId, mStyleId, themeType, mThemePrefData?.let { copyPrefData(it) })

    companion object {
        const val TYPE_BUILT_IN = 0
        const val TYPE_CUSTOM = 1
        const val TYPE_EXTRA = 2

        /** ThemePrefData's own copy shares the colour objects; this one copies them too. */
        fun copyPrefData(data: ThemePrefData): ThemePrefData {
            val copy = ThemePrefData(data)
            val keys = SparseArrayCompat<KeyData>()
            // The SparseArrayCompat is walked by position, keeping each key and cloning its value;
            // null values are skipped.
            for (i in 0 until data.colorData.size()) {
                data.colorData.valueAt(i)?.let { keys.put(data.colorData.keyAt(i), it.clone()) }
            }
            val backgrounds = SparseArrayCompat<KbdBgColorData>()
            for (i in 0 until data.kbdBackgroundColor.size()) {
                // Background colours are copied through KbdBgColorData's copy constructor and
                // keyed as in the original.
                data.kbdBackgroundColor.valueAt(i)?.let { backgrounds.put(data.kbdBackgroundColor.keyAt(i), KbdBgColorData(it)) }
            }
            copy.colorData = keys
            copy.kbdBackgroundColor = backgrounds
            copy.fontSize = data.fontSize
            copy.hintSize = data.hintSize
            return copy
        }
    }
}
