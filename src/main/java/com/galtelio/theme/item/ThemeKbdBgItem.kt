/*
 * Background theme item whose single flag, true by default, allows background editing.
 */
package com.galtelio.theme.item

data class ThemeKbdBgItem(
    override val name: String,
    override val item_type: Int,
    val editKbdBackground: Boolean = true
) : BaseThemeItem(name, item_type) {
}
