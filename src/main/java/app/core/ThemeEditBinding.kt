package app.core

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.galtelio.theme.HSLAlphaColorPickerSeekBar
import com.galtelio.theme.HSLColorPickerSeekBar
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup
import com.google.android.material.switchmaterial.SwitchMaterial

/** Views of theme_edit_key_item that the theme editor keeps. */
class ThemeEditBinding(
    val root: ConstraintLayout,
    val alphaSeekBar: HSLAlphaColorPickerSeekBar,
    val chipColorGroup: ChipGroup,
    val chipTypeGroup: ChipGroup,
    val editApply: MaterialButton,
    val hueSeekBar: HSLColorPickerSeekBar,
    val keyboardView: View,
    val lightnessSeekBar: HSLColorPickerSeekBar,
    val saturationSeekBar: HSLColorPickerSeekBar,
    val switchBorder: SwitchMaterial,
    val switchStroke: SwitchMaterial
)
