/*
 * Builds keys for stored keyboard frames from the orientation, keyboard, hardware value, mode and
 * hand.
 */
package app.core

/** Names of the stored keyboard frames. */
interface IPrefKeyboardLocation {
    enum class KbdMode { NORMAL, SPLIT, ONE_HAND, FLOATING }

    companion object {
        /** The frame's slot in KeyboardLocationManager.keyboardRects at [0], its preference name at [1]. */
        @JvmStatic
        fun keyFor(orientation: Int, keyboard: Int, hardware: Int, mode: KbdMode, hand: Int): Array<Any> {
            // e.g. (1, 0, 0, SPLIT, 0) gives "kbd_rect_1_0_0_split_0". Kotlin's lowercase uses the
            // root locale, so the name does not change with the device language.
            val name = "kbd_rect_${orientation}_${keyboard}_${hardware}_${mode.name.lowercase()}_$hand"
            return arrayOf(name.hashCode(), name)
        }
    }
}
