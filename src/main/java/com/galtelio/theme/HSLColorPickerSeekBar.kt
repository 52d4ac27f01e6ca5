/*
 * Each bar edits one component of its own ColorItem. The mode picks which field maps to progress
 * and sets the bar's range. User moves update that field in place and go to the listeners, while
 * assigning pickedColor copies the colour and moves the bar silently.
 */
package com.galtelio.theme

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.q9.qcodeinputmethod.qcodelatin.R

/** A seek bar that sets one part of an HSL colour: hue, saturation or lightness (attribute hslPickerMode), or alpha. */
open class HSLColorPickerSeekBar protected constructor(
    context: Context,
    attrs: AttributeSet?,
    private val mode: Int
) : AppCompatSeekBar(context, attrs), ColorPicker, SeekBar.OnSeekBarChangeListener {

    /**
     * The XML constructor reads the mode from the hslPickerMode attribute and uses hue when the
     * attribute is absent.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, readMode(context, attrs))

    override val listeners = mutableListOf<ColorPicker.Listener>()
    private var settingColor = false

    override var pickedColor: ColorItem = ColorItem()
        set(value) {
            field = value.copy()
            // settingColor mutes onProgressChanged, so a colour pushed in from code or from a
            // group does not echo back to listeners.
            settingColor = true
            progress = part(field)
            settingColor = false
        }

    init {
        // Hue runs from 0 to 360, alpha from 0 to 255, and saturation and lightness from 0 to 100.
        max = if (mode == MODE_HUE) 360 else if (mode == MODE_ALPHA) 255 else 100
        progress = part(pickedColor)
        // Attached last, so setting max and progress here raises no callbacks.
        setOnSeekBarChangeListener(this)
    }

    private fun part(color: ColorItem): Int = when (mode) {
        MODE_HUE -> color.hue
        MODE_SATURATION -> color.saturation
        MODE_LIGHTNESS -> color.lightness
        else -> color.alpha
    }

    override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
        if (settingColor) return
        // The getter returns the stored copy itself, so this edits pickedColor in place; in hue
        // mode, a value of 200 sets hue to 200.
        val color = pickedColor
        when (mode) {
            MODE_HUE -> color.hue = value
            MODE_SATURATION -> color.saturation = value
            MODE_LIGHTNESS -> color.lightness = value
            else -> color.alpha = value
        }
        // The listeners are copied first so that one of them may add or remove listeners while
        // being called.
        if (fromUser) listeners.toList().forEach { it.onColorPicking(this, color, value, true) }
        listeners.toList().forEach { it.onColorChanged(this, color, value) }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        listeners.toList().forEach { it.onColorPicked(this, pickedColor, progress, true) }
    }

    companion object {
        const val MODE_HUE = 0
        const val MODE_SATURATION = 1
        const val MODE_LIGHTNESS = 2
        const val MODE_ALPHA = 3

        private fun readMode(context: Context, attrs: AttributeSet?): Int {
            val a = context.obtainStyledAttributes(attrs, R.styleable.HSLColorPickerSeekBar)
            val mode = a.getInt(R.styleable.HSLColorPickerSeekBar_hslPickerMode, MODE_HUE)
            a.recycle()
            return mode
        }
    }
}
