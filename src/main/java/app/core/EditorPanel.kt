/*
 * Base model for the panel above the keys, holding state that its views observe. The selection
 * mode, composing visibility and suggestions are observable values. It also stores the latest
 * input attributes and keyboard geometry. Item clicks reach the host through callbackHolder, whose
 * callback the host sets. close marks the panel detached and cancels its main-thread coroutine
 * scope.
 */
package app.core

import android.content.Context
import com.android.inputmethod.latin.SuggestedWords
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The model behind the bar above the keys: the toolbar (ToolbarViewModel) or the text-edit
 * panel (TextEditPanel). LatinIME keeps one in textEditor and hands it to the toolbar view.
 */
abstract class EditorPanel(val context: Context) {
    /**
     * A mutable holder, so the callback can be set or replaced after the panel has been built.
     */
    class CallbackHolder {
        var callback: ToolbarListener.Listener? = null
    }

    var isDetached = true
    val modeState = StateValue<SelectionMode>(SelectionMode.Caret)
    val callbackHolder = CallbackHolder()
    val composingVisible = MutableStateFlow(false)
    val suggestions = MutableStateFlow<SuggestedWords?>(null)
    var inputAttributes: InputAttributes? = null
    var keyboardLocation: KeyboardLocation? = null
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings. After close cancels the
     * scope, anything launched in it is cancelled at once.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    open fun close() {
        isDetached = true
        scope.cancel()
    }

    /**
     * Same as close, so a subclass override of close applies here too.
     */
    fun release() = close()

    fun onInputViewFinished() {
        // Resetting to Caret drops any selection mode when the input view ends.
        modeState.value = SelectionMode.Caret
    }

    fun setComposingVisible(visible: Boolean) {
        composingVisible.value = visible
    }

    fun showSuggestions(words: SuggestedWords, languageSupported: Boolean, themeSettings: ThemeSettings?) {
        suggestions.value = words
    }

    fun updateInputAttributes(attributes: InputAttributes) {
        inputAttributes = attributes
    }

    fun applyKeyboardGeometry(geometry: KeyboardLocation) {
        keyboardLocation = geometry
    }

    /** Runs an item's action on the host (the keyboard service). */
    open fun onItemClick(item: ToolbarKeys.Item) {
        // Does nothing while no callback is set.
        callbackHolder.callback?.handleFunctionKey(item.type)
    }
}
