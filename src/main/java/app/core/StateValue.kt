/*
 * Wraps a MutableStateFlow so callers can set the value directly, through update, or through a
 * function of the current value.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A state the keyboard panels watch: a MutableStateFlow that can also be set through update(). */
class StateValue<T>(initial: T) {
    val flow = MutableStateFlow(initial)

    /**
     * Writes go straight to the flow, and an equal value emits nothing to collectors.
     */
    var value: T
        get() = flow.value
        set(v) { flow.value = v }

    /** Sets the value; the first argument is not used. */
    fun update(expect: Any?, newValue: T) {
        value = newValue
    }

    /**
     * Another name for update, with the same unused first argument.
     */
    fun updateState(expect: Any?, newValue: T) = update(expect, newValue)

    fun update(function: (T) -> T) {
        // Reads the current value, applies the function and writes the result back.
        value = function(value)
    }

    /**
     * The same flow, exposed read-only.
     */
    fun asFlow(): StateFlow<T> = flow
}
