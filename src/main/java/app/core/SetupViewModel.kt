/*
 * Works out how far setup has got by asking the InputMethodManager, and publishes the step in
 * state and a completion flag in event. Call refresh on the main thread, because it sets the
 * LiveData values directly.
 */
package app.core

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Progress of the setup screen. */
class SetupViewModel : ViewModel() {

    /** 0: this keyboard is not enabled yet, 1: enabled but not selected, 2: enabled and selected. */
    val state = MutableLiveData(0)

    /** Set to true when setup has just been completed; the screen then goes on to the settings. */
    val event = MutableLiveData(false)

    /** Reads the keyboard's status from the system; moving to 2 raises the event. */
    fun refresh(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val step = when {
            // Selected is tested first, so a keyboard that is both enabled and selected counts as
            // 2, not 1.
            ImeStatus.isThisImeSelected(context, imm) -> 2
            ImeStatus.isThisImeEnabled(context, imm) -> 1
            else -> 0
        }
        // Only a change of step is written, so repeated refreshes that stay at 2 raise the event
        // once per move to 2.
        if (state.value != step) {
            state.value = step
            if (step == 2) event.value = true
        }
    }
}
