/*
 * Holds the toolbar's state as flows and live data, and routes item clicks. A click on the
 * Q9IMESWITCH item goes to onClickIndexQ9SwitchIme, and any other click goes to EditorPanel's
 * handling. The saved item order comes from the toolbar_order preference, read once when a
 * ShortcutDatabase is built.
 */
package app.core

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf

/**
 * The toolbar's model: the items it shows (toolbarItems, built by loadSoftwareKeyboard) and what a
 * click on one does (the host's handleFunctionKey; the switch item its own code).
 */
abstract class BaseToolbarViewModel(context: Context, val inputState: ClipboardState) : EditorPanel(context) {
    class ToolbarButton(val keyId: Int)

    /** The user's item order: type ordinals as text. */
    class ShortcutOrder(val uncommon_order: List<String>)

    class ShortcutDatabase(context: Context) {
        /**
         * Emits one value, the preference as read at construction. For example, "3,0,1" becomes
         * ["3","0","1"], and a missing preference emits null. Later changes to the preference are
         * not seen.
         */
        val uncommon_shortcuts: Flow<ShortcutOrder?> = flowOf(
            PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_TOOLBAR_ORDER, null)
                ?.let { ShortcutOrder(it.split(",")) }
        )
    }

    val configSetting = MutableStateFlow(ConfigSetting())
    val toolbarState = StateValue<ToolbarState?>(null)
    val toolbarItems = MutableStateFlow<List<ToolbarKeys.Item>>(emptyList())
    val backgroundColor = MutableLiveData<ColorValue>()
    var switchImeCode = -22
    var fixedKeyboardSize: Int? = null

    init {
        // This runs during this class's init, before a subclass's own properties are set, so
        // overrides may rely only on state from this class.
        loadSoftwareKeyboard()
    }

    abstract fun loadSoftwareKeyboard()

    fun getIme(): ToolbarListener.Listener? = callbackHolder.callback

    fun shortcutDatabase(context: Context) = ShortcutDatabase(context)

    suspend fun loadToolbarButtons(): List<ToolbarButton> =
        ToolbarKey.Action.values().map { ToolbarButton(it.ordinal) }

    open fun onClickIndexQ9SwitchIme() {}

    override fun onItemClick(item: ToolbarKeys.Item) {
        if (item.type == ToolbarKey.Action.Q9IMESWITCH) onClickIndexQ9SwitchIme() else super.onItemClick(item)
    }

    companion object {
        const val PREF_TOOLBAR_ORDER = "toolbar_order"
    }
}
