/*
 * Adds to the item type and base colour of one key its pressed, stroke, icon and text colours and
 * its border and stroke flags, each mapped to its own JSON name. The copy constructor and clone
 * both build the same field-by-field copy. Every field is an Int, so the copy shares nothing with
 * its source.
 */
package com.galtelio.theme.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * these are predefined key colors like key pressed; stroke color; text color and icon color etc.
 */
class KeyData(
        item_type: Int,
        color: Int,

        @SerializedName("pressed_color")
        @Expose
        var key_pressed_color: Int,

        @SerializedName("enableBorder")
        @Expose
        var key_enable_border: Int,

        @SerializedName("enableStroke")
        @Expose
        var key_enable_stroke: Int,

        @SerializedName("strokeColor")
        @Expose
        var key_stroke_color: Int,

        @SerializedName("iconColor")
        @Expose
        var key_Icon_color: Int = 0x1000000,


        @SerializedName("textColor")
        @Expose
        var key_text_color: Int = 0x1000000
) : BaseColorData(item_type,
        color) {
    constructor(keyData: KeyData) : this(item_type = keyData.item_type,
            color = keyData.color,
            key_pressed_color = keyData.key_pressed_color,
            key_enable_border = keyData.key_enable_border,
            key_enable_stroke = keyData.key_enable_stroke,
            key_stroke_color = keyData.key_stroke_color,
            key_Icon_color = keyData.key_Icon_color,
            key_text_color = keyData.key_text_color
    )

    /**
     * Passes its arguments by position, so it depends on the constructor's parameter order; since
     * all eight are Int, reordering those parameters would swap values without a compile error.
     */
    fun clone(): KeyData {
        return KeyData(
                item_type,
                color,
                key_pressed_color,
                key_enable_border,
                key_enable_stroke,
                key_stroke_color,
                key_Icon_color,
                key_text_color)
    }

}
