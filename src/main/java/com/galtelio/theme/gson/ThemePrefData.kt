/*
 * Adds to the global theme settings a reference theme id and per-key colours, kept as a sparse
 * array keyed by item type for lookup and as a list mapped to "colordata". Global fields are
 * passed straight up to BaseGlobalData. fontSize, hintSize and isDefaultTheme are not parameters
 * here, so every instance, copies included, starts with 0F, 0F and false.
 */
package com.galtelio.theme.gson

import androidx.collection.SparseArrayCompat
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ThemePrefData (

        themeId: Int,
        themeName: String,
        gBorder: Boolean,
        gStroke: Boolean,
        gStrokeColor: Int,
        gStrokeWidth: Int,
        advanceEdit: Boolean,

        @SerializedName("refThemeId")
        @Expose
        var refThemeId: Int,

        @Expose(serialize = false, deserialize = false)
        var colorData: SparseArrayCompat<KeyData>,

        kbdBackgroundColor: SparseArrayCompat<KbdBgColorData>,

        @SerializedName("colordata")
        @Expose
        var saveColorData: List<KeyData>? = mutableListOf(),

        saveBColor: List<KbdBgColorData>? = mutableListOf()

) : BaseGlobalData(themeId,
        themeName,
        gBorder,
        gStroke,
        gStrokeColor,
        gStrokeWidth,
        kbdBackgroundColor,
        advanceEdit,
        saveBColor) {
    /**
     * Clones both sparse arrays and copies both lists, so entries can be added or removed on the
     * copy alone, while the KeyData and KbdBgColorData objects are still shared. A null list stays
     * null here, because the super call goes through the primary constructor and not the
     * BaseGlobalData copy constructor with its !!.
     */
    constructor(themePrefData: ThemePrefData) : this(themeId = themePrefData.themeId,
            themeName = themePrefData.themeName,
            gBorder = themePrefData.gBorder,
            gStroke = themePrefData.gStroke,
            gStrokeColor = themePrefData.gStrokeColor,
            gStrokeWidth = themePrefData.gStrokeWidth,
            refThemeId = themePrefData.refThemeId,
            colorData = themePrefData.colorData.clone(),
            kbdBackgroundColor = themePrefData.kbdBackgroundColor.clone(),
            saveColorData = themePrefData.saveColorData?.toMutableList(),
            advanceEdit = themePrefData.advanceEdit,
            saveBColor = themePrefData.saveBColor?.toMutableList()
    )
    {

    }
}
