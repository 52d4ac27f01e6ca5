/*
 * Holds the keyboard's saved and current frames, keyed by an integer, together with two height
 * fractions. The instance reaches Java as a static field. LAYOUT_OPTIONS lists the values that
 * each layout dimension may take, per device group.
 */
package app.core

import android.content.Context
import android.graphics.Rect

/**
 * The keyboard's stored frames, one per layout combination (see IPrefKeyboardLocation.keyFor),
 * and the height limits (slot 0 max, slot 1 min) the service reads from resources.
 */
class KeyboardLocationManager {
    /**
     * This is null until set. requireContext fails with IllegalStateException instead of returning
     * null.
     */
    var context: Context? = null
    val heightFractions = FloatArray(2)
    val keyboardRects = HashMap<Int, Rect>()
    var savedLocations = HashMap<Int, Rect>()

    fun requireContext(): Context = context ?: throw IllegalStateException("no context")

    companion object {
        @JvmField
        @Volatile
        var instance: KeyboardLocationManager? = null

        /**
         * Option groups (phone, tablet), each five dimensions: orientation, keyboard (0 English,
         * 27 code), hardware keyboard (0 none, 1 attached), mode, hand (0 right, 1 left).
         */
        @JvmField
        val LAYOUT_OPTIONS: Array<Array<Array<Any>>> = arrayOf(
            arrayOf(arrayOf(1, 2), arrayOf(KeyboardId.ELEMENT_ALPHABET, KeyboardId.ELEMENT_CODE), arrayOf(0, 1),
                arrayOf(*IPrefKeyboardLocation.KbdMode.values()), arrayOf(0, 1)),
            arrayOf(arrayOf(1, 2), arrayOf(KeyboardId.ELEMENT_ALPHABET, KeyboardId.ELEMENT_CODE), arrayOf(0), arrayOf(IPrefKeyboardLocation.KbdMode.FLOATING),
                arrayOf(0))
        )
    }
}
