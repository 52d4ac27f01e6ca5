/*
 * Follows one pressed pointer through successive pointer events and keeps the latest change for it
 * in the shared up reference until the press ends. The down reference names the pointer being
 * tracked and is switched to another pressed pointer when the tracked one lifts. The loop ends
 * when every pointer is up, when any change is consumed or out of bounds, or when consumption
 * appears in the Final pass.
 */
package app.core

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.isOutOfBounds
import androidx.compose.ui.util.fastAll
import androidx.compose.ui.util.fastAny
import androidx.compose.ui.util.fastFirstOrNull
import kotlin.jvm.internal.Ref

class AwaitLongPressCoroutine(
    val downRef: Ref.ObjectRef<PointerInputChange>,
    val upRef: Ref.ObjectRef<PointerInputChange?>
) {

    suspend operator fun AwaitPointerEventScope.invoke() {
        // Track the press until it is released, consumed or leaves the bounds
        var finished = false
        while (!finished) {
            val event = awaitPointerEvent(PointerEventPass.Main)
            // Setting finished does not leave the loop at once: the rest of this iteration still
            // runs, so the Final pass is awaited and the references are updated for this event
            // too.
            if (event.changes.fastAll { it.changedToUpIgnoreConsumed() }) {
                finished = true
            }
            if (event.changes.fastAny { it.isConsumed || it.isOutOfBounds(size, extendedTouchPadding) }) {
                finished = true
            }

            // Consumed by another handler in the final pass
            val consumeCheck = awaitPointerEvent(PointerEventPass.Final)
            if (consumeCheck.changes.fastAny { it.isConsumed }) {
                finished = true
            }

            if (event.isPointerUp(downRef.element.id)) {
                // The tracked pointer went up: continue with another pressed pointer, if any
                val newPressed = event.changes.fastFirstOrNull { it.pressed }
                if (newPressed != null) {
                    downRef.element = newPressed
                    // The up reference follows the new pointer as well, so it never holds a change
                    // for a pointer that is no longer tracked.
                    upRef.element = newPressed
                } else {
                    finished = true
                }
            } else {
                // This is null when the tracked pointer's id is absent from this event's changes.
                upRef.element = event.changes.fastFirstOrNull { it.id == downRef.element.id }
            }
        }
    }
}
