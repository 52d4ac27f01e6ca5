/*
 * Defines the toolbar item sets as immutable lists: ten default items, and an extended set that
 * adds four keyboard-layout modes.
 */
package app.core

/** The toolbar's items: which action each runs and the key code it sends (0 = none). */
object ToolbarKeys {
    /**
     * As a data class, items compare by value, so Item(CLIPBOARD_SELECT_ALL) equals selectAllItem.
     */
    data class Item(val type: ToolbarKey.Action, val code: Int = 0, val hidden: Boolean = false)

    val selectAllItem = Item(ToolbarKey.Action.CLIPBOARD_SELECT_ALL)

    val defaultItems: List<Item> = listOf(
        Item(ToolbarKey.Action.SETTING),
        Item(ToolbarKey.Action.Q9IMESWITCH),
        Item(ToolbarKey.Action.OLD_VOICE),
        Item(ToolbarKey.Action.EMOJI),
        selectAllItem,
        Item(ToolbarKey.Action.CLIPBOARD_COPY),
        Item(ToolbarKey.Action.CLIPBOARD_CUT),
        Item(ToolbarKey.Action.CLIPBOARD_PASTE),
        Item(ToolbarKey.Action.ADJUST_KBD_SIZE),
        Item(ToolbarKey.Action.EARTH)
    )

    /**
     * A new list of fourteen items with the defaults first; defaultItems itself is unchanged.
     */
    val extendedItems: List<Item> = defaultItems + listOf(
        Item(ToolbarKey.Action.ADJUST_KBD_SPLIT),
        Item(ToolbarKey.Action.ADJUST_KBD_SINGLE_HAND),
        Item(ToolbarKey.Action.ADJUST_KBD_NORMAL),
        Item(ToolbarKey.Action.ADJUST_KBD_FLOATING)
    )

    /** The switch item sends code -22 (to the code keyboard) or -31 (to the alphabet). */
    fun switchImeItem(code: Int): Item = Item(ToolbarKey.Action.Q9IMESWITCH, code)
}
