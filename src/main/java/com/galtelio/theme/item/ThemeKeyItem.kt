/*
 * Key theme item with seven required flags, none defaulted, choosing which stroke, border, colour,
 * text and icon settings are editable.
 */
package com.galtelio.theme.item

data class ThemeKeyItem(
    override val name: String,
    override val item_type: Int,
    val enableStroke: Boolean,
    val editStrokeColor: Boolean,
    val enableBorder: Boolean,
    val editKeyColor: Boolean,
    val editPressKeyColor: Boolean,
    val editTextColor: Boolean,
    val editIconColor: Boolean
) :
    BaseThemeItem(name, item_type)
