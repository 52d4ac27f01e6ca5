/*
 * Builds one fixed sample theme when the companion is first used and exposes it as ColorData, next
 * to EMPTY_THEME_PREF_DATA, which is always null. Key colours go into a sparse array keyed by item
 * type, where each key equals the item_type of its KeyData, and two background entries go into a
 * second array. Both arrays are handed to ThemePrefData along with empty serialized lists.
 * ColorData is a single shared mutable object, so a change made through one reference is seen by
 * every reader. ThemePrefData(ColorData) gives new arrays but still shares the KeyData objects.
 */
package com.galtelio.theme.gson

import android.graphics.Color
import androidx.collection.SparseArrayCompat

class DumpThemePrefData {

    companion object {

        val EMPTY_THEME_PREF_DATA: ThemePrefData? = null
        val ColorData: ThemePrefData = run {
            val keyColorData: SparseArrayCompat<KeyData> = SparseArrayCompat()
            // Stores an explicit null at key 0, so get(0) returns null just as it would for an
            // absent key, but size() counts this entry and keyAt(0) returns 0 when walking the
            // array.
            keyColorData.put(0, null)
            keyColorData.put(1,
                    KeyData(
                            item_type = 1,
                            color = Color.RED,
                            key_pressed_color = Color.BLUE,
                            key_enable_border = 1,
                            key_enable_stroke = 1,
                            key_stroke_color = Color.BLACK,

                            key_text_color = Color.BLACK,
                            key_Icon_color = Color.BLACK

                    ))

            keyColorData.put(2,
                    KeyData(
                            item_type = 2,
                            color = Color.RED,
                            key_pressed_color = Color.BLUE,
                            key_enable_border = 0,
                            key_enable_stroke = 1,
                            key_stroke_color = Color.GREEN,

                            key_text_color = Color.BLACK,
                            key_Icon_color = Color.BLACK
                    ))

            keyColorData.put(4,
                    KeyData(
                            item_type = 4,
                            color = Color.RED,
                            key_pressed_color = Color.BLUE,
                            key_enable_border = 1,
                            key_enable_stroke = 0,
                            key_stroke_color = Color.GREEN,

                            key_text_color = Color.BLACK,
                            key_Icon_color = Color.BLACK
                    ))
            // Key 3 is put after key 4, but SparseArrayCompat keeps its keys sorted on insert, so
            // the index order is still 0, 1, 2, 3, 4, 5, 12.
            keyColorData.put(3,
                    KeyData(
                            item_type = 3,
                            color = Color.RED,
                            key_pressed_color = Color.BLUE,
                            key_enable_border = 0,
                            key_enable_stroke = 0,
                            key_stroke_color = Color.GREEN,

                            key_text_color = Color.BLACK,
                            key_Icon_color = Color.BLACK
                    ))
            keyColorData.put(5,
                    KeyData(
                            item_type = 5,
                            color = Color.RED,
                            key_pressed_color = Color.BLUE,
                            key_enable_border = 1,
                            key_enable_stroke = 0,
                            key_stroke_color = Color.GREEN,

                            key_text_color = Color.BLACK,
                            key_Icon_color = Color.BLACK
                    ))
            // Unlike the other entries, this one sets both enable flags to -1 rather than 0 or 1.
            keyColorData.put(12,
                    KeyData(
                            item_type = 12,
                            color = Color.RED,
                            key_pressed_color = Color.BLUE,
                            key_enable_border = -1,
                            key_enable_stroke = -1,
                            key_stroke_color = Color.GREEN,
                            key_text_color = Color.BLACK,
                            key_Icon_color = Color.BLACK
                    ))

            val kbdBackgroundColor: SparseArrayCompat<KbdBgColorData> = SparseArrayCompat()


            // The literal 0xFF3F1DCB is above Int.MAX_VALUE, so Kotlin types it as Long; toInt
            // keeps the low 32 bits and gives a negative Int, which is the form the Int color
            // field takes.
            kbdBackgroundColor.put(6, KbdBgColorData(6, 0xFF3F1DCB.toInt()))
            kbdBackgroundColor.put(7, KbdBgColorData(7, 0x00000000))


            // saveColorData and saveBColor start empty and nothing here fills them from the two
            // arrays, so the mapped lists of this theme stay empty until other code copies entries
            // in. fontSize and hintSize are left at 0F.
            return@run ThemePrefData(
                    themeId = 648732651,
                    themeName = "custome",
                    gBorder = true,
                    gStroke = true,
                    gStrokeColor = Color.TRANSPARENT,
                    gStrokeWidth = -1,
                    refThemeId = 0,
                    colorData = keyColorData,
                    kbdBackgroundColor = kbdBackgroundColor,
                    advanceEdit = true,
                    saveColorData = mutableListOf(),
                    saveBColor = mutableListOf()

            )
        }
    }
}
