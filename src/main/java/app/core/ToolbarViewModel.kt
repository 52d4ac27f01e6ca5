package app.core

import android.content.Context
import com.q9.qcodeinputmethod.qcodelatin.LatinIME
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.LinkedList

class ToolbarViewModel(context: Context, inputState: ClipboardState) : BaseToolbarViewModel(context, inputState) {

    override fun loadSoftwareKeyboard() {
        // This blocks the calling thread until the buttons are loaded, so the collector below
        // always has them.
        val buttons = runBlocking { loadToolbarButtons() }
        // In the panel's scope, so closing the panel stops the collector.
        scope.launch(Dispatchers.IO) {
            // A new emission from any of the three flows rebuilds the toolbar. The keyboardState
            // value is not used; it only triggers the rebuild.
            combine(
                shortcutDatabase(context).uncommon_shortcuts.map { it?.uncommon_order },
                configSetting,
                inputState.keyboardState
            ) { uncommonShortcuts, configSetting, uncommonKeyboardSetting ->
                BuildKeyboardItemsCoroutine(uncommonShortcuts, configSetting, buttons)
            }.collect {
                // toolbarItems is only written on the main thread.
                withContext(Dispatchers.Main) {
                    toolbarItems.value = it
                }
            }
        }
    }

    // Ordered shortcuts first (by type ordinal), then the remaining items
    private fun BuildKeyboardItemsCoroutine(
        uncommonShortcuts: List<String>?,
        configSetting: ConfigSetting,
        buttons: List<BaseToolbarViewModel.ToolbarButton>
    ): LinkedList<ToolbarKeys.Item> {
        val result = LinkedList<ToolbarKeys.Item>()
        // This is a fresh mutable copy, so the removals below leave the ToolbarKeys lists
        // untouched.
        val newList = (
            if (runBlocking { DataFunction.useExtendedToolbar(context) }) ToolbarKeys.extendedItems else ToolbarKeys.defaultItems
        ).toMutableList()
        switchImeCode = if (configSetting.isSwitched) -22 else -31
        val switchItem = ToolbarKeys.switchImeItem(switchImeCode)
        if (uncommonShortcuts != null) {
            // Each entry is read as a type ordinal. Entries that are not numbers are skipped, and
            // so are ordinals with no item left in newList. Because a match is removed from
            // newList, a repeated ordinal is placed only once. For example, ["3","x","3"] yields
            // the ordinal-3 item once, at the front.
            for (KeyboudStr in uncommonShortcuts) {
                val numberInList = KeyboudStr.toIntOrNull()
                if (numberInList != null) {
                    var tmpPos = -1
                    for (i in newList.indices) {
                        if (numberInList.toInt() == newList[i].type.ordinal)
                            tmpPos = i
                    }
                    if (tmpPos != -1) {
                        var tmpKey = newList.removeAt(tmpPos)
                        buttons.indexOfFirst { it.keyId == tmpKey.type.ordinal }
                        if (tmpKey.type.ordinal == ToolbarKey.Action.Q9IMESWITCH.ordinal) {
                            tmpKey = tmpKey.copy(code = switchItem.code)
                        } else if (tmpKey.type.ordinal == ToolbarKey.Action.ADJUST_KBD_SIZE.ordinal && fixedKeyboardSize != null) {
                            tmpKey = tmpKey.copy(hidden = true)
                        } else if (tmpKey.type.ordinal == ToolbarKey.Action.CLIPBOARD_SELECT_ALL.ordinal) {
                            // Hidden flags are read once, at build time; a later change appears
                            // only after the next combined emission.
                            tmpKey = tmpKey.copy(hidden = inputState.selectAllState.value.hidden)
                        } else if (tmpKey.type.ordinal == ToolbarKey.Action.CLIPBOARD_PASTE.ordinal) {
                            tmpKey = tmpKey.copy(hidden = inputState.pasteState.value.hidden)
                        }
                        result.add(tmpKey)
                    }
                }
            }
        }
        // Items not named in uncommonShortcuts follow in their default order.
        for (tmpKey in newList) {
            buttons.indexOfFirst { it.keyId == tmpKey.type.ordinal }
            if (tmpKey.type.ordinal == ToolbarKey.Action.Q9IMESWITCH.ordinal) {
                // The whole switch item is used here, while the ordered branch copies only its
                // code onto the existing item.
                result.add(switchItem)
            } else if (tmpKey.type.ordinal == ToolbarKey.Action.ADJUST_KBD_SIZE.ordinal) {
                if (fixedKeyboardSize != null) {
                    result.add(tmpKey.copy(hidden = true)) //隱藏鍵盤大小鍵
                } else {
                    result.add(tmpKey)
                }
            } else if (tmpKey.type.ordinal == ToolbarKey.Action.CLIPBOARD_SELECT_ALL.ordinal) {
                result.add(ToolbarKeys.selectAllItem.copy(hidden = inputState.selectAllState.value.hidden))
            } else if (tmpKey.type.ordinal == ToolbarKey.Action.CLIPBOARD_PASTE.ordinal) {
                result.add(tmpKey.copy(hidden = inputState.pasteState.value.hidden))
            } else {
                result.add(tmpKey)
            }
        }
        return result
    }

    override fun onClickIndexQ9SwitchIme() {
        var mBRIREREL = getIme()
        if (mBRIREREL != null) {
            CoroutineScope(Dispatchers.IO).launch {
                if (configSetting.value.isSwitched) {
                    withContext(Dispatchers.Main) {
                        (mBRIREREL as LatinIME).onCodeInput(-31, -1, -1, false)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        (mBRIREREL as LatinIME).onCodeInput(-22, -1, -1, false)
                    }
                }
            }
        }
    }

}
