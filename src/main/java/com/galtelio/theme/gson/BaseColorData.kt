package com.galtelio.theme.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// this base colour data to store predefined Key colors for each key like Key background color, Label Text color etc
open class BaseColorData(
        @SerializedName("itemId")
        @Expose
        var item_type: Int,

        @SerializedName("color")
        @Expose
        var color: Int

) {
    /**
     * Copies both fields into a new instance, so later edits to the copy leave the source
     * unchanged.
     */
    constructor(baseColorData: BaseColorData) : this(item_type = baseColorData.item_type,
            color = baseColorData.color) {
    }
}
