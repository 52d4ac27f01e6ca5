/*
 * Base theme item: display name, integer type, and a defaulted version string.
 */
package com.galtelio.theme.item

open class BaseThemeItem(
    open val name: String,
    open val item_type: Int,
    val version: String = "20210524"
) {
}
