/*
 * Builds a fixed table, filled once when the companion is first initialized, that maps each edit
 * type from ThemeEditConstant to a theme item. Each item says which properties of that keyboard
 * element may be edited. Every entry repeats its key as its item_type, so a lookup by type returns
 * an item whose own type agrees with the key.
 */
package com.galtelio.theme.item

import androidx.collection.SparseArrayCompat

class DumpItem {

    companion object {
        /**
         * Declared nullable and always null, so any reader has to handle the null case.
         */
        val EMPTY_FUNCTION_VIEW: SparseArrayCompat<BaseThemeItem>? = null

        /**
         * Only eight types have entries. Keys such as TYPE_KEY_SUGGESTION,
         * TYPE_BACKGROUND_SECONDARY_COLOR or the icon and stick types return null from get(), so
         * callers must not assume every ThemeEditConstant value is present. A second put with the
         * same key would replace the earlier item.
         */
        val item: SparseArrayCompat<BaseThemeItem> = SparseArrayCompat<BaseThemeItem>().also {
            // Only the keyboard background and toolbar background entries use ThemeKbdBgItem; the
            // rest are ThemeKeyItem.
            it.put(
                ThemeEditConstant.TYPE_BACKGROUND_COLOR, ThemeKbdBgItem(
                    "鍵盤背景",
                    ThemeEditConstant.TYPE_BACKGROUND_COLOR,
                    editKbdBackground = true
                )
            )
            // The normal key enables every stroke, border, colour, text and icon flag.
            it.put(
                ThemeEditConstant.TYPE_KEY_NORMAL, ThemeKeyItem(
                    "普通鍵",
                    ThemeEditConstant.TYPE_KEY_NORMAL,
                    enableStroke = true,
                    editStrokeColor = true,
                    enableBorder = true,
                    editKeyColor = true,
                    editPressKeyColor = true,
                    editTextColor = true,
                    editIconColor = true
                )
            )

            // The toolbar background uses the same single flag as the keyboard background.
            it.put(
                ThemeEditConstant.TYPE_BACKGROUND_TOOLBAR_COLOR, ThemeKbdBgItem(
                    "工具列背景",
                    ThemeEditConstant.TYPE_BACKGROUND_TOOLBAR_COLOR,
                    editKbdBackground = true
                )
            )
            // The functional key has flags identical to the normal key.
            it.put(
                ThemeEditConstant.TYPE_KEY_FUNCTIONAL, ThemeKeyItem(
                    "功能鍵",
                    ThemeEditConstant.TYPE_KEY_FUNCTIONAL,
                    enableStroke = true,
                    editStrokeColor = true,
                    enableBorder = true,
                    editKeyColor = true,
                    editPressKeyColor = true,
                    editTextColor = true,
                    editIconColor = true
                )
            )
            // The same flags as the functional key, except that text colour is not editable.
            it.put(
                ThemeEditConstant.TYPE_KEY_SWITCH_ON_OFF,
                ThemeKeyItem(
                    "功能鍵(開關)",
                    ThemeEditConstant.TYPE_KEY_SWITCH_ON_OFF,
                    enableStroke = true,
                    editStrokeColor = true,
                    enableBorder = true,
                    editKeyColor = true,
                    editPressKeyColor = true,
                    editTextColor = false,
                    editIconColor = true
                )
            )

            // The spacebar allows only stroke, border and key colour. Stroke colour, pressed
            // colour, text and icon stay locked.
            it.put(
                ThemeEditConstant.TYPE_KEY_SPACEBAR,
                ThemeKeyItem(
                    "空白鍵",
                    ThemeEditConstant.TYPE_KEY_SPACEBAR,
                    enableStroke = true,
                    editStrokeColor = false,
                    enableBorder = true,
                    editKeyColor = true,
                    editPressKeyColor = false,
                    editTextColor = false,
                    editIconColor = false
                )
            )
            // The Enter key keeps text and pressed colours editable but turns off stroke colour
            // and icon colour.
            it.put(
                ThemeEditConstant.TYPE_KEY_ACTION,
                ThemeKeyItem(
                    "Enter鍵",
                    ThemeEditConstant.TYPE_KEY_ACTION,
                    enableStroke = true,
                    editStrokeColor = false,
                    enableBorder = true,
                    editKeyColor = true,
                    editPressKeyColor = true,
                    editTextColor = true,
                    editIconColor = false
                )
            )
            // The preview key has no stroke or border at all. Only its key colour and text colour
            // can be edited.
            it.put(
                ThemeEditConstant.TYPE_KEY_PREVIEW,
                ThemeKeyItem(
                    "預覽鍵",
                    ThemeEditConstant.TYPE_KEY_PREVIEW,
                    enableStroke = false,
                    editStrokeColor = false,
                    enableBorder = false,
                    editKeyColor = true,
                    editPressKeyColor = false,
                    editTextColor = true,
                    editIconColor = false
                )
            )
        }
    }
}
