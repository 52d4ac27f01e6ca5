/*
 * Converts HSL in degrees and percent, plus alpha, to an ARGB int through ColorUtils; getInstance
 * always returns the single HSL converter.
 */
package com.galtelio.theme

import androidx.core.graphics.ColorUtils

/** Turns a picked colour into an ARGB int. */
class ColorPickerUtils private constructor() {
    fun apply(color: ColorItem): Int = ColorUtils.setAlphaComponent(
        ColorUtils.HSLToColor(floatArrayOf(color.hue.toFloat(), color.saturation / 100f, color.lightness / 100f)),
        color.alpha
    )

    companion object {
        const val TYPE_HSL = 0
        private val hsl = ColorPickerUtils()

        fun getInstance(itemType: Int): ColorPickerUtils = hsl
    }
}
