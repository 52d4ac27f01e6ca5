/*
 * Integer type keys for editable theme elements. DumpItem uses them both as table keys and as each
 * item's item_type. The values are not contiguous: no constant here equals 9, and 12 sits between
 * the background group and 13.
 */
package com.galtelio.theme.item

class ThemeEditConstant {
    companion object {
        const val ITEM_TITLE = 0
        const val TYPE_KEY_NORMAL = 1
        const val TYPE_KEY_FUNCTIONAL = 2
        const val TYPE_KEY_ACTION = 3
        const val TYPE_KEY_SPACEBAR = 4
        const val TYPE_KEY_PREVIEW = 5

        const val TYPE_BACKGROUND_COLOR = 6
        const val TYPE_BACKGROUND_TOOLBAR_COLOR = 7
        const val TYPE_KEY_SUGGESTION = 12

        const val TYPE_BACKGROUND_SECONDARY_COLOR = 8

        /**
         * 開關鍵
         */
        const val TYPE_KEY_SWITCH_ON_OFF = 13

        const val TYPE_KEY_ICON_NORMAL = 10
        const val TYPE_KEY_ICON_FUNCTIONAL = 11

        const val TYPE_KEY_STICK_KEY = 14
    }
}
