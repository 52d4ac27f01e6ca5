/*
 * Three suspend blocks, each bound to a view model that must be a ClipboardState or the cast
 * fails. Callers launch them to load the clipboard's texts, to update the paste item, or to
 * refresh the edit bars from the stored selection.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Reads the clipboard's texts into the clipboard state once the keyboard starts. */
class ClipboardLoadJob(val model: BaseViewModel, val completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (model as ClipboardState).loadItems()
        return Unit
    }
}

/** Brings the paste item's state in line with the clipboard. */
class ClipboardWatchJob(val model: BaseViewModel, val completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val state = model as ClipboardState
        // The paste item is hidden exactly when the clipboard holds no primary clip.
        state.pasteState.value = ClipboardState.ItemState(!state.clipboardManager.hasPrimaryClip())
        return Unit
    }
}

/** Refreshes the edit bars for the current editor. */
class ClipboardRefreshJob(val model: BaseViewModel, val completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val state = model as ClipboardState
        // The selection counts as active when start and end differ (for example 3 and 7), and the
        // editor as alive while an input connection exists.
        state.refreshBars(state.selectionStart != state.selectionEnd, state.isEditable())
        return Unit
    }
}
