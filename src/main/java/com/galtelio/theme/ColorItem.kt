package com.galtelio.theme

/** An HSL colour with alpha: hue 0..360, saturation and lightness 0..100, alpha 0..255. */
data class ColorItem(
    var hue: Int = 0,
    var saturation: Int = 100,
    var lightness: Int = 50,
    var alpha: Int = 255
) : ColorValue {
    /** Which converter of ColorPickerUtils turns it into an ARGB int. */
    val itemType: Int
        get() = ColorPickerUtils.TYPE_HSL
}
