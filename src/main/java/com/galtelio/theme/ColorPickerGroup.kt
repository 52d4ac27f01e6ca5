/*
 * Pickers report to the group as a listener. The group copies the colour into the other pickers on
 * moves and changes, then forwards every event to its own listeners.
 */
package com.galtelio.theme

/**
 * Pickers that edit one colour: when one of them changes, the others take its colour, and the
 * group's listeners are told.
 */
class ColorPickerGroup<C : ColorValue> : ColorPicker.Listener {
    val listeners = mutableListOf<ColorPicker.Listener>()
    val pickers = mutableListOf<ColorPicker>()

    /** Gives every other picker the colour picked on picker. */
    fun notifyPicked(picker: ColorPicker, colorValue: ColorValue) {
        // The identity test skips the source so it is not reset in mid-drag; a seek bar's setter
        // copies the colour and moves the bar without firing events back.
        pickers.forEach { if (it !== picker) it.pickedColor = colorValue as ColorItem }
    }

    override fun onColorPicking(picker: ColorPicker, colorValue: ColorValue, value: Int, userPicking: Boolean) {
        notifyPicked(picker, colorValue)
        listeners.forEach { it.onColorPicking(picker, colorValue, value, userPicking) }
    }

    override fun onColorPicked(picker: ColorPicker, colorValue: ColorValue, value: Int, userPicking: Boolean) {
        listeners.forEach { it.onColorPicked(picker, colorValue, value, userPicking) }
    }

    override fun onColorChanged(picker: ColorPicker, colorValue: ColorValue, value: Int) {
        notifyPicked(picker, colorValue)
        listeners.forEach { it.onColorChanged(picker, colorValue, value) }
    }
}
