/*
 * Each picker holds one ColorItem and reports changes to its own listener list; a ColorPickerGroup
 * registered there relays them and keeps sibling pickers on the same colour.
 */
package com.galtelio.theme

/** A view the user picks a colour with. */
interface ColorPicker {
    val listeners: MutableList<Listener>
    var pickedColor: ColorItem

    interface Listener {
        /** The user moves the picker. */
        fun onColorPicking(picker: ColorPicker, colorValue: ColorValue, value: Int, userPicking: Boolean)

        /** The user let go of the picker. */
        fun onColorPicked(picker: ColorPicker, colorValue: ColorValue, value: Int, userPicking: Boolean)

        /** The picker's value changed, by the user or by code. */
        fun onColorChanged(picker: ColorPicker, colorValue: ColorValue, value: Int)
    }
}
