/*
 * Holds the panel's four clipboard actions in display order, select all first, reusing the shared
 * select-all item. It also keeps the clipboard state, which may be null.
 */
package app.core

import android.content.Context

/** The text-edit panel (toolbar mode 1): select all, copy, cut, paste on the editor. */
class TextEditPanel(context: Context, val clipboardState: ClipboardState?) : EditorPanel(context) {
    val items = listOf(
        ToolbarKeys.selectAllItem,
        ToolbarKeys.Item(ToolbarKey.Action.CLIPBOARD_COPY),
        ToolbarKeys.Item(ToolbarKey.Action.CLIPBOARD_CUT),
        ToolbarKeys.Item(ToolbarKey.Action.CLIPBOARD_PASTE)
    )
}
