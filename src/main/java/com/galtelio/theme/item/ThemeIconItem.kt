/*
 * Icon theme item with a default-true icon-colour flag and a required refKeyId.
 */
package com.galtelio.theme.item

data class ThemeIconItem(
    override val name: String,
    override val item_type: Int,
    val editIconColor: Boolean = true,
    val refKeyId: Int
) : BaseThemeItem(name, item_type) {
}
