/*
 * A full-screen overlay on top of the keyboard lets the user drag and resize the keyboard area and
 * then save or reset it. The drawing and touch handling both read and write one shared
 * PrefKeyboardLocation, which holds the rectangle, limit flags, touch area and drag deltas. A
 * press picks a touch area, each drag updates deltas and the growing flag, then re-lays out the
 * guidelines and redraws. Releasing finishes the move or resize and refreshes the keyboard through
 * updateUi. setPrefKeyboardLocation and updateUi must be set before any touch or button press,
 * since both are dereferenced without null checks.
 */
package com.brirerel.ui

import app.core.PrefKeyboardLocation
import app.core.KeyboardAdjustBinding
import app.core.KeyboardLocation
import app.core.UpdateUi
import app.core.UpdateUiCallback
import app.core.ColorUtils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.q9.qcodeinputmethod.qcodelatin.R

import kotlin.math.absoluteValue

class DrawAdjustView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    /**
     * Stroke width in pixels for the edge and corner lines. strokeHalf is computed once here,
     * giving 14 for the default 28, and does not follow later changes to strokeWidth.
     */
    var strokeWidth = 28f
    var strokeHalf = strokeWidth / 2
    /**
     * Only setPrefKeyboardLocation assigns this, so outside code cannot clear it.
     */
    var prefKeyboardLocation: PrefKeyboardLocation? = null
        private set
    private lateinit var binding: KeyboardAdjustBinding
    lateinit var updateUi: UpdateUi

    /**
     * ViewGroups skip onDraw by default, so without this call the overlay frame would never be
     * painted.
     */
    init {
        setWillNotDraw(false)
    }

    /**
     * The cast throws ClassCastException if a KeyboardLocation of any other subtype is passed.
     */
    fun setPrefKeyboardLocation(value: KeyboardLocation) {
        this.prefKeyboardLocation = value as PrefKeyboardLocation
    }

    /**
     * The left, right and bottom guidelines take fractional positions from ratios indexes 0, 1 and
     * 2. The top guideline is placed at an absolute pixel offset from kbdRect.top. This needs
     * binding from onFinishInflate and a location already set.
     */
    fun updateGuidelines() {
        val ratio = prefKeyboardLocation!!.ratios
        val rect = prefKeyboardLocation!!.kbdRect
        binding.guidelineLeft.setGuidelinePercent(ratio[0])
        binding.guidelineRight.setGuidelinePercent(ratio[1])
        binding.guidelineTop.setGuidelineBegin(rect.top.toInt())
        binding.guidelineBottom.setGuidelinePercent(ratio[2])
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The layout editor preview has no location to draw, so drawing stops here.
        if (isInEditMode()) return

        prefKeyboardLocation?.let {
            val rect = it.computeDrawRect()
            val paintArea = Paint()
            paintArea.style = Paint.Style.FILL
            paintArea.color = ColorUtils.getColor(context, R.color.adjust_background)
            // The shaded background covers backgroundRect, and the frame is then drawn over it
            // using the rectangle from computeDrawRect.
            canvas.drawRect(it.backgroundRect, paintArea)

            val paint = Paint()
            val lineColor = ColorUtils.getColor(context, R.color.line_color)
            val cornerColor = ColorUtils.getColor(context, R.color.corner_color)
            val redLineColor = ColorUtils.getColor(context, R.color.red_line_color)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = ColorUtils.getColor(context, R.color.line_color)
            paint.color = lineColor
            // Each edge line is shifted inward by strokeHalf because strokes are centred on the
            // line. This keeps the full 28px width inside rect, and an edge turns red when that
            // side is at its limit.
            if (it.leftAtLimit) {
                paint.color = redLineColor
            } else {
                paint.color = lineColor
            }
            canvas.drawLine(
                rect.left + strokeHalf,
                rect.top,
                rect.left + strokeHalf,
                rect.bottom,
                paint
            )
            if (it.rightAtLimit) {
                paint.color = redLineColor
            } else {
                paint.color = lineColor
            }
            canvas.drawLine(
                rect.right - strokeHalf,
                rect.top,
                rect.right - strokeHalf,
                rect.bottom,
                paint
            )
            if (it.topAtLimit) {
                paint.color = redLineColor
            } else {
                paint.color = lineColor
            }
            canvas.drawLine(
                rect.left,
                rect.top + strokeHalf,
                rect.right,
                rect.top + strokeHalf,
                paint
            )
            if (it.bottomAtLimit) {
                paint.color = redLineColor
            } else {
                paint.color = lineColor
            }
            canvas.drawLine(
                rect.left,
                rect.bottom - strokeHalf,
                rect.right,
                rect.bottom - strokeHalf,
                paint
            )
            // Corner brackets turn red only when all four edges are at their limit at once.
            // Otherwise they use the corner colour.
            if (it.leftAtLimit) {
                if (it.rightAtLimit) {
                    if (it.topAtLimit) {
                        if (it.bottomAtLimit) {
                            paint.color = redLineColor
                        } else {
                            paint.color = cornerColor
                        }
                    } else {
                        paint.color = cornerColor
                    }
                } else {
                    paint.color = cornerColor
                }
            } else {
                paint.color = cornerColor
            }
            // Each bracket arm runs strokeHalf plus one sixth of the rectangle height from the
            // edge. For example, a height of 600 gives length 100, so an arm spans 114 pixels.
            val length = (rect.bottom - rect.top) / 6
            // Eight segments follow, two per corner, which form an L shape at each of the four
            // corners.
            canvas.drawLine(
                rect.left + strokeHalf,
                rect.top,
                rect.left + strokeHalf,
                rect.top + strokeHalf + length,
                paint
            )
            canvas.drawLine(
                rect.left,
                rect.top + strokeHalf,
                rect.left + strokeHalf + length,
                rect.top + strokeHalf,
                paint
            )
            canvas.drawLine(
                rect.right - strokeHalf,
                rect.top + strokeHalf,
                rect.right - strokeHalf,
                rect.top + strokeHalf + length,
                paint
            )
            canvas.drawLine(
                rect.right,
                rect.top + strokeHalf,
                rect.right - strokeHalf - length,
                rect.top + strokeHalf,
                paint
            )
            canvas.drawLine(
                rect.left + strokeHalf,
                rect.bottom,
                rect.left + strokeHalf,
                rect.bottom - strokeHalf - length,
                paint
            )
            canvas.drawLine(
                rect.left,
                rect.bottom - strokeHalf,
                rect.left + strokeHalf + length,
                rect.bottom - strokeHalf,
                paint
            )
            canvas.drawLine(
                rect.right - strokeHalf,
                rect.bottom,
                rect.right - strokeHalf,
                rect.bottom - strokeHalf - length,
                paint
            )
            canvas.drawLine(
                rect.right,
                rect.bottom - strokeHalf,
                rect.right - strokeHalf - length,
                rect.bottom - strokeHalf,
                paint
            )
        }
    }

    /**
     * A null event throws here. Only DOWN, UP and MOVE are handled, and any other action falls
     * through to return true.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val x: Int = event!!.x.toInt()
        val y: Int = event.y.toInt()
        // ACTION_MASK removes the pointer index bits, so secondary-pointer events still compare
        // against the plain action constants.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                val location = prefKeyboardLocation!!
                location.downX = x
                location.downY = y
                // An empty stored rectangle falls back to initialKbdRect before hit-testing, so
                // the corner tests have real bounds.
                if (location.kbdRect.isEmpty) {
                    location.kbdRect = location.initialKbdRect
                }
                val rect = location.kbdRect
                // inner holds the inner corner boundaries as the tests use them: 0 is the inner
                // left x, 1 the inner right x, 2 the inner bottom y and 3 the inner top y.
                val inner = location.innerKbdSize
                val fx = x.toFloat()
                val fy = y.toFloat()
                // Conditions are checked in order, so the corner zones 1 top-left, 2 top-right, 4
                // bottom-right and 3 bottom-left win over 5, the rest of the rectangle. For
                // example, with left 0, inner[0] 100, top 500 and inner[3] 600, a touch at (50,
                // 550) gives 1.
                when {
                    fx in rect.left..inner[0].toFloat() && fy in rect.top..inner[3].toFloat() -> {
                        location.touchArea = 1
                    }

                    fx in inner[1].toFloat()..rect.right && fy in rect.top..inner[3].toFloat() -> {
                        location.touchArea = 2
                    }

                    fx in inner[1].toFloat()..rect.right && fy in inner[2].toFloat()..rect.bottom -> {
                        location.touchArea = 4
                    }

                    fx in rect.left..inner[0].toFloat() && fy in inner[2].toFloat()..rect.bottom -> {
                        location.touchArea = 3
                    }

                    fx in rect.left..rect.right && fy in rect.top..rect.bottom -> {
                        location.touchArea = 5
                    }

                    // Because && binds tighter than ||, this reads as left of the rectangle or
                    // right of it up to maxX, and either case gives area 0.
                    x > 0 && x < rect.left || x > rect.right && x <= location.maxX -> {
                        location.touchArea = 0
                    }

                    y > rect.bottom && y <= location.maxY -> {
                        location.touchArea = 0
                    }

                    // A touch above the rectangle gives -1, and anything not matched above gives
                    // -2.
                    y < rect.top -> {
                        location.touchArea = -1
                    }

                    else -> {
                        location.touchArea = -2
                    }
                }
                // Returning false on DOWN leaves the gesture unconsumed, so touches above the
                // keyboard area are not handled by this view.
                if (prefKeyboardLocation!!.touchArea == -1) return false
            }

            MotionEvent.ACTION_UP -> {
                val location = prefKeyboardLocation!!
                if (location.isMoving()) {
                    // Bounds are corrected before finishMove so the finished move ends on a
                    // corrected rectangle.
                    if (location.isOutOfBounds()) {
                        // bound checking
                        location.fixBounds()
                    }
                    location.finishMove(true)
                }
                if (location.isResizing()) {
                    location.finishResize(true)
                }
                // Deltas and the touch area are reset so the next gesture starts without leftover
                // state.
                location.deltaX = 0
                location.deltaY = 0
                location.touchArea = -2
                // update guidelines and refresh the keyboard
                updateGuidelines()
                (updateUi as UpdateUiCallback).refresh()
            }

            MotionEvent.ACTION_MOVE -> {
                val location = prefKeyboardLocation!!
                // Deltas are measured from the DOWN point, not from the previous MOVE event.
                location.deltaX = x - location.downX
                location.deltaY = y - location.downY
                if (location.isResizing()) {
                    // The dominant axis decides whether the resize grows. For example, area 2 with
                    // deltaX +30 and deltaY -10 is horizontal and positive, so growing becomes
                    // true. Positive horizontal movement leaves growing unchanged for areas
                    // outside 1 to 4.
                    if (location.deltaX.absoluteValue > location.deltaY.absoluteValue) {
                        if (location.deltaX > 0) {
                            if (location.touchArea == 2 || location.touchArea == 4) {
                                location.growing = true
                            } else if (location.touchArea == 1 || location.touchArea == 3) {
                                location.growing = false
                            }
                        } else {
                            if (location.touchArea == 2 || location.touchArea == 4) {
                                location.growing = false
                            } else {
                                location.growing = true
                            }
                        }
                    } else {
                        // Areas 1 and 2 are the top corners, so moving down shrinks and moving up
                        // grows. The other areas behave the opposite way.
                        if (location.deltaY > 0) {
                            if (location.touchArea == 2 || location.touchArea == 1) {
                                location.growing = false
                            } else {
                                location.growing = true
                            }
                        } else {
                            if (location.touchArea == 2 || location.touchArea == 1) {
                                location.growing = true
                            } else {
                                location.growing = false
                            }
                        }
                    }
                }
                // Returning false here reports the MOVE event as not handled when the touch area
                // is -1.
                if (location.touchArea == -1) {
                    return false
                } else if (location.isResizing() || location.isMoving()) {
                    // Update Guidlelines,Redraw
                    updateGuidelines()
                    // The frame is redrawn only while a move or resize is active, so idle drags
                    // cause no redraw.
                    invalidate()
                }
            }
        }
        return true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The binding must exist before any updateGuidelines call, because that method reads it.
        binding = KeyboardAdjustBinding.bind(this)
        binding.buttonSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val location = prefKeyboardLocation!!
                // The ratios are passed to saveRatios in the order index 0, 3, 1, 2.
                location.saveRatios(
                    location.ratios[0],
                    location.ratios[3],
                    location.ratios[1],
                    location.ratios[2]
                )
                (updateUi as UpdateUiCallback).refresh()
                // After saving, the whole overlay is hidden.
                setVisibility(GONE)
            }
        })
        binding.buttonRestore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.i("DrawAdjustView", "Adjust Restore")
                val location = prefKeyboardLocation!!
                // The default rectangle's edges are passed in the order top, left, right, bottom,
                // with the flag set to true.
                location.updateKbdRect(
                    location.defaultKbdRect.top,
                    location.defaultKbdRect.left,
                    location.defaultKbdRect.right,
                    location.defaultKbdRect.bottom,
                    true
                )
                (updateUi as UpdateUiCallback).refresh()
                // Guidelines and the frame are refreshed so the overlay shows the restored
                // rectangle right away.
                updateGuidelines()
                invalidate()
            }
        })
    }

    /**
     * This only delegates to the parent, with no extra handling of the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }
}
