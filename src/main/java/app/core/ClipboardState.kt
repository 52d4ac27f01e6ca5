/*
 * A view model for clipboard and selection state, exposed as StateValue and flow fields that the
 * toolbar observes. serviceToObserve must be set before isEditable can report a live editor.
 * loadItems re-reads the clip into uiState, and it runs on every primary-clip change once
 * clipChangedListener is registered with the clipboard manager.
 */
package app.core

import android.content.ClipboardManager
import android.content.Context
import android.inputmethodservice.InputMethodService
import android.view.inputmethod.InputConnection
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The clipboard and edit state of the keyboard (the toolbar's input state): the clipboard's texts,
 * which image types the editor takes, the selection as the editor reports it, and whether the
 * select-all / paste items and the edit bars are usable.
 */
class ClipboardState(savedState: Any?, val context: Context) : BaseViewModel() {
    data class BarState(
        val isEnabled: Boolean = false,
        val isSelectionActive: Boolean = false,
        val isExpanded: Boolean = false,
        val isVisible: Boolean = false
    )

    data class ItemState(val hidden: Boolean = false)

    var serviceToObserve: InputMethodService? = null
    /**
     * Looked up once when the model is built; every clipboard read below goes through it.
     */
    val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val gifSupported = StateValue(false)
    val jpegSupported = StateValue(false)
    val jpgSupported = StateValue(false)
    val pngSupported = StateValue(false)
    var pasteUnavailableMessage = ""
    val uiState = StateValue(ClipboardUiState())
    val editBarState = StateValue(BarState())
    val toolbarState = StateValue(BarState())
    val copyBarState = StateValue(BarState())
    val selectionMode = StateValue<SelectionMode>(SelectionMode.Caret)
    val hasContent = StateValue(false)
    val primaryActionEnabled = StateValue(false)
    val secondaryActionEnabled = StateValue(false)
    val keyboardState = MutableStateFlow(0)
    val selectAllState = StateValue(ItemState())
    /**
     * Starts hidden when the clipboard holds no clip at construction time.
     */
    val pasteState = StateValue(ItemState(!clipboardManager.hasPrimaryClip()))
    var pendingSelectionKey: Int? = null
    var selectionStart = 0
    var selectionEnd = 0
    var activeArrowKey = 0

    val clipChangedListener = ClipboardManager.OnPrimaryClipChangedListener { loadItems() }

    val activeJobs get() = jobs

    /** The clipboard's texts, newest first (the platform keeps one clip). */
    fun currentItems(): List<String> {
        val clip = clipboardManager.primaryClip ?: return emptyList()
        // Each clip item is turned into text in index order; an item that yields no text is
        // dropped.
        return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).coerceToText(context)?.toString() }
    }

    fun loadItems() {
        uiState.value = ClipboardUiState.copyWith(uiState.value, currentItems(), false, 55)
        pasteState.value = ItemState(!clipboardManager.hasPrimaryClip())
    }

    fun connection(): InputConnection? = serviceToObserve?.currentInputConnection

    /**
     * Editable here means only that an input connection exists; the editor's input type is not
     * checked.
     */
    fun isEditable(): Boolean = connection() != null

    /** Shows or hides the copy (select-all) item and the paste item with the editor's state. */
    fun refreshBars(selectionEnabled: Boolean, editorAlive: Boolean) {
        // Select-all is hidden only when there is no live editor; paste is also hidden when the
        // clipboard has no clip.
        selectAllState.value = ItemState(!editorAlive)
        pasteState.value = ItemState(!editorAlive || !clipboardManager.hasPrimaryClip())
        // Incrementing the counter gives keyboardState a new value, so its collectors run again
        // even when the item states equal their previous values.
        keyboardState.value = keyboardState.value + 1
    }
}
