/*
 * Holds the theme-wide settings that apply to every key: border and stroke flags, stroke colour
 * and width, font and hint sizes, and keyboard background colours. Background colours are stored
 * twice, as a sparse array keyed by item type for lookup and as a list mapped to
 * "gBackgroundColor", and nothing here keeps the two in step. The copy constructor gives a new
 * instance with its own containers, and equality is by reference.
 */
package com.galtelio.theme.gson

import androidx.collection.SparseArrayCompat
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BaseGlobalData(

       @SerializedName("themeId")
       @Expose
       open var themeId: Int,

       @SerializedName("themeName")
       @Expose
       open var themeName: String,

       @SerializedName("gBorder")
       @Expose
       open var gBorder: Boolean,

       @SerializedName("gStroke")
       @Expose
       open var gStroke: Boolean,

       @SerializedName("gStrokeColor")
       @Expose
       open var gStrokeColor: Int,

       @SerializedName("gStrokeWidth")
       @Expose
       open var gStrokeWidth: Int,

       @Expose(serialize = false, deserialize = false)
       open var kbdBackgroundColor: SparseArrayCompat<KbdBgColorData>,

       @SerializedName("advEdit")
       @Expose
       var advanceEdit: Boolean = false,

       @SerializedName("gBackgroundColor")
       @Expose
       var saveBColor: List<KbdBgColorData>? = mutableListOf(),

       @SerializedName("fontsize")
       @Expose
       open var fontSize: Float = 0F,

       @SerializedName("hintSize")
       @Expose
       var hintSize: Float = 0F
)

{
    /**
     * This is not a constructor parameter, so every new instance, copies included, starts as
     * false.
     */
    var isDefaultTheme: Boolean = false

    /**
     * Copies the sparse array with SparseArrayCompat.clone and the list with toMutableList, so
     * adding or removing entries on the copy leaves the source alone, but the KbdBgColorData
     * objects inside are still shared. saveBColor must be non-null here, or the !! throws
     * NullPointerException.
     */
    constructor(baseGlobalData: BaseGlobalData) : this(

            themeId = baseGlobalData.themeId,
            themeName = baseGlobalData.themeName,
            gBorder = baseGlobalData.gBorder,
            gStroke = baseGlobalData.gStroke,
            gStrokeColor = baseGlobalData.gStrokeColor,
            gStrokeWidth = baseGlobalData.gStrokeWidth,
            kbdBackgroundColor = baseGlobalData.kbdBackgroundColor.clone(),
            advanceEdit = baseGlobalData.advanceEdit,
            saveBColor = baseGlobalData.saveBColor!!.toMutableList(),
            fontSize = baseGlobalData.fontSize,
            hintSize = baseGlobalData.hintSize
    ) {

    }

    override fun equals(other: Any?): Boolean {
        if (other is BaseGlobalData) {
            if (other.gStrokeColor == this.gStrokeColor) {
                if (other.gBorder == this.gBorder) {
                    if (other.gStroke == this.gStroke) {
                        if (other.gStrokeColor == this.gStrokeColor) {
                            if (other.gStrokeWidth == this.gStrokeWidth) {

                            }
                        }
                    }
                }

            }

        }

        // The result comes from Any.equals, which is true only when other is this same object;
        // hashCode is not overridden, which agrees with that.
        return super.equals(other)
    }


}
