package com.galtelio.theme

import android.content.Context
import android.util.AttributeSet

/** The seek bar that sets the alpha of the picked colour. */
class HSLAlphaColorPickerSeekBar(context: Context, attrs: AttributeSet?) :
    HSLColorPickerSeekBar(context, attrs, MODE_ALPHA)
