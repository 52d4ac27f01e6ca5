/*
 * A ConstraintLayout that hosts the keyboard. It places the keyboard between guidelines whose
 * fractions come from a KeyboardLocation store, shows two side panels in the space left over, and
 * forwards some keyboard touches to the suggestion strip. onFinishInflate binds the views, builds
 * both touch areas and sets up the icons, so most methods throw through `!!` if they run before
 * inflation. setPrefKeyboardLocation must be called before applyKeyboardLocation,
 * onConfigurationChanged or refreshAdjustView. For touches, onInterceptTouchEvent asks each
 * TouchForwardArea in turn to claim a down event, and onTouchEvent then relocates later events
 * into the claiming area's receiver.
 */
package com.brirerel.inputmethod

import app.core.AccessibilityHelper
import app.core.PrefKeyboardLocation
import app.core.ColorConversions
import app.core.ColorValue
import app.core.CustomKeyBackground
import app.core.InputViewBinding
import app.core.KeyboardIconsSet
import app.core.KeyboardLocation
import com.q9.qcodeinputmethod.qcodelatin.R

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.android.inputmethod.keyboard.MainKeyboardView
import com.brirerel.inputmethod.suggestions.Q9SuggestionStripView
import com.brirerel.ui.DrawAdjustView
import com.galtelio.BaseOKeyboard

import kotlin.math.min

class InputViewKt(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs, 0) {
    /**
     * Set by onInterceptTouchEvent and read by onTouchEvent; null means the event gets ordinary
     * ConstraintLayout handling.
     */
    private var activeTouchArea: TouchForwardArea<*, *>? = null

    val DEBUG_SCREEN: Boolean
        get() = false

    /**
     * One Rect reused for every touch event, so no Rect is allocated per event.
     */
    private val visibleRect = Rect()

    private var binding : InputViewBinding? = null

    private var keyboardTouchArea: KeyboardTouchArea? = null
    private var suggestionTouchArea: SuggestionTouchArea? = null
    private var keyboardView: MainKeyboardView? = null
    private var keyBackground: CustomKeyBackground? = null
    /**
     * This default set is replaced in onFinishInflate by the set owned by the icons view.
     */
    private var iconsSet = KeyboardIconsSet()

    private var switchLeftRight = false

    /**
     * Resolved from the kbdBottomNavigationStyle attribute; its backgroundColor colors both the
     * navigation bar and the toolbar in onFinishInflate.
     */
    var navgationBarAttr: NavgationBarAttr =
        NavgationBarAttr(context, attrs, R.attr.kbdBottomNavigationStyle)

    init {
        val keyboardArrayAttr = context.obtainStyledAttributes(
            attrs, R.styleable.Keyboard, R.attr.keyboardViewStyle, R.style.Keyboard)

        keyboardArrayAttr.recycle()
    }

    private var prefKeyboardLocation: KeyboardLocation? = null

    var mDrawAdjustView: DrawAdjustView? = null

    /**
     * Throws if called before onFinishInflate or with a null location.
     */
    fun setPrefKeyboardLocation(location: KeyboardLocation?) {
        prefKeyboardLocation = location
        binding!!.adjustPanel.drawAdjustView.setPrefKeyboardLocation(prefKeyboardLocation!!)
    }

    fun setSwitchLeftRight(switchLeftRight: Boolean) {
        this.switchLeftRight = switchLeftRight
    }

    /**
     * Indexes 0 to 3 of the loaded array are used as left guideline, right guideline, bottom
     * guideline and top. With applySavedLoc true, the horizontal span is mirrored: stored left 0.3
     * and right 1.0 become left 0.0 and right 0.7. applyResizeGuidelines then saves the mirrored
     * values, so the next mirror flips the keyboard back.
     */
    fun applyKeyboardLocation(applySavedLoc: Boolean) {

        val prefs = prefKeyboardLocation!!
        val resLoc = prefs.loadLocation()
        if (!applySavedLoc) {

            if (resLoc[1] != -1f && resLoc[0] != -1f && resLoc[2] != -1f) {
                when (resLoc[3].compareTo(-1f)) {
                    -1 -> {
                    }
                    0 -> {
                    }
                    1 -> {
                    }
                }
            }

            applyResizeGuidelines(
                 resLoc[0],
                 resLoc[1],
                 resLoc[2],
                 resLoc[3]
            )
        } else {
            // mirror the horizontal guidelines
            applyResizeGuidelines(
                1f - resLoc[1],
                1f - resLoc[0],
                resLoc[2],
                resLoc[3]
            )
        }
    }

    /**
     * Only the left, right and bottom fractions move guidelines; horTop is only passed on to
     * saveLocation.
     */
    fun applyResizeGuidelines(
        vertLeft: Float,
        vertRight: Float,
        horBottom: Float,
        horTop: Float) {

        val binding = binding!!
        val layoutPanel = binding.resizeToolLeft
        val floatingPanel = binding.resizeToolRight
        val vertLineLeft = binding.left
        val vertLineRight = binding.right
        val horLineBottom = binding.bottom
        val left = vertLeft
        // `right` is the width of the gap to the right of the keyboard, and vertLeft is the width
        // of the gap to its left. Comparing the two picks the side for each panel. Example:
        // vertLeft 0.1 and vertRight 0.7 give right 0.3, which is at least 0.1, so layoutPanel
        // fills the right gap and floatingPanel the left one.
        val right = 1f - vertRight
        vertLineLeft.setGuidelinePercent(left)
        vertLineRight.setGuidelinePercent(vertRight)
        horLineBottom.setGuidelinePercent(horBottom)

        // The clone starts from the current layout, and clearing every horizontal anchor of both
        // panels stops old constraints from the other side combining with the new ones.
        val set = ConstraintSet()
        set.clone(this)
        set.clear(layoutPanel.id, ConstraintSet.LEFT)
        set.clear(layoutPanel.id, ConstraintSet.RIGHT)
        set.clear(layoutPanel.id, ConstraintSet.START)
        set.clear(layoutPanel.id, ConstraintSet.END)

        set.clear(floatingPanel.id, ConstraintSet.LEFT)
        set.clear(floatingPanel.id, ConstraintSet.RIGHT)
        set.clear(floatingPanel.id, ConstraintSet.START)
        set.clear(floatingPanel.id, ConstraintSet.END)

        // keyBackground is non-null only after onFinishInflate, so this method needs inflation
        // first.
        val iconAlightRight = KeyboardIconsSet.getIconId("iconAlightRight")
        val alignRightDrawable = BaseOKeyboard.getIconDrawable(
            iconsSet, 0,
            iconAlightRight, keyBackground!!)
        binding.alignRight.setImageDrawable(alignRightDrawable)
        val iconAdjKeyboard = KeyboardIconsSet.getIconId("iconAdjKeyboard")
        val adjKeyboardDrawable = BaseOKeyboard.getIconDrawable(
            iconsSet, 0,
            iconAdjKeyboard, keyBackground!!)
        binding.adjustKeyboard.visibility = View.VISIBLE
        binding.adjustKeyboard.setImageDrawable(adjKeyboardDrawable)

        // A full-width keyboard touching the bottom hides both panels and returns before
        // saveLocation, so this layout is never saved here.
        if (vertLeft == 0f && vertRight == 1f && horBottom == 1f) {
            //full
            set.applyTo(this)
            layoutPanel.visibility = View.GONE
            floatingPanel.visibility = View.GONE
            return
        } else if (right >= vertLeft) {
            set.connect(layoutPanel.id, ConstraintSet.START,
                vertLineRight.id, ConstraintSet.END, 0)
            set.connect(layoutPanel.id, ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END, 0)

            set.connect(floatingPanel.id, ConstraintSet.START,
                ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            set.connect(floatingPanel.id, ConstraintSet.END,
                vertLineLeft.id, ConstraintSet.START, 0)
            set.applyTo(this)

            // Here the wider gap is on the right. A zero-width left gap leaves floatingPanel
            // INVISIBLE rather than GONE.
            floatingPanel.visibility = if (vertLeft > 0.0f) VISIBLE else INVISIBLE
            // The alignRight icon stays unrotated in this branch and turns 180 degrees in the
            // other, so its direction follows which side has the wider gap.
            if (vertLeft >= 0.0f) {
                binding.alignRight.rotation = 0.0f
            }
        } else if (right < vertLeft) {
            set.connect(layoutPanel.id, ConstraintSet.START,
                ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            set.connect(layoutPanel.id, ConstraintSet.END,
                vertLineLeft.id, ConstraintSet.START, 0)

            set.connect(floatingPanel.id, ConstraintSet.START,
                vertLineRight.id, ConstraintSet.END, 0)
            set.connect(floatingPanel.id, ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
            set.applyTo(this)

            floatingPanel.visibility = if (right > 0.0f) VISIBLE else INVISIBLE
            if (right >= 0.0f) {
                binding.alignRight.rotation = 180.0f
            }
        }
        // Reached by both non-full branches; the full case returned earlier.
        layoutPanel.visibility = View.VISIBLE

        prefKeyboardLocation!!.saveLocation(
            vertLeft, horTop,
            vertRight, horBottom)
    }

    /**
     * While touch exploration is on and the keyboard shows a popup, hover events are consumed here
     * and never reach the children.
     */
    override fun dispatchHoverEvent(event: MotionEvent): Boolean {
        return if (AccessibilityHelper.INSTANCE.isTouchExplorationEnabled()
            && keyboardView!!.isShowingPopup()
        ) {
            true
        } else super.dispatchHoverEvent(event)
    }

    /**
     * Passes orientation and smallest width on to the location store; this throws if no store has
     * been set.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        prefKeyboardLocation!!.onScreenChanged(
            newConfig.orientation, newConfig.smallestScreenWidthDp)
    }

    /**
     * Both touch areas use the keyboard view as sender and the suggestion strip as receiver. They
     * differ only in when they claim a touch and what they do after forwarding it.
     */
    override fun onFinishInflate() {
        val binding = InputViewBinding.bind(this)
        this.binding = binding

        keyboardView = binding.keyboardPanel.keyboardView
        keyboardTouchArea = KeyboardTouchArea(
            keyboardView!!, binding.keyboardPanel.suggestionStripView)
        suggestionTouchArea = SuggestionTouchArea(
            keyboardView!!, binding.keyboardPanel.suggestionStripView)

        super.onFinishInflate()

        iconsSet = binding.iconsPanel.iconsView.iconsSet
        keyBackground = binding.iconsPanel.iconsView.customKeyBackground

        val iconRestoreKbd = KeyboardIconsSet.getIconId("iconRestoreKbd")
        // In layout preview (edit mode) the drawables are skipped, but iconsSet and keyBackground
        // are still taken from the icons view.
        if (!isInEditMode) {
            val restoreDrawable = BaseOKeyboard.getIconDrawable(
                iconsSet, 0,
                iconRestoreKbd, keyBackground!!)
            binding.restoreKeyboard.setImageDrawable(restoreDrawable)

            val adjDoneIcon = KeyboardIconsSet.getIconId("iconAdjDone")
            val adjDoneDrawable = BaseOKeyboard.getIconDrawable(
                iconsSet, 0,
                adjDoneIcon, keyBackground!!)
            binding.adjustPanel.adjustDone.setImageDrawable(adjDoneDrawable)

            val adjMoveIcon = KeyboardIconsSet.getIconId("iconAdjMove")
            val adjMoveDrawable = BaseOKeyboard.getIconDrawable(
                iconsSet, 0,
                adjMoveIcon, keyBackground!!)
            binding.adjustPanel.adjustMove.setImageDrawable(adjMoveDrawable)

            val adjRestoreIcon = KeyboardIconsSet.getIconId("iconAdjRestore")
            val adjRestoreDrawable = BaseOKeyboard.getIconDrawable(
                iconsSet, 0,
                adjRestoreIcon, keyBackground!!)
            binding.adjustPanel.adjustRestore.setImageDrawable(adjRestoreDrawable)
        }

        binding.navigationBar.setBackgroundColor(
            navgationBarAttr.backgroundColor)
        // The toolbar gets the same navigation bar color, converted from ARGB into a ColorValue.
        binding.toolbarPanel.toolbarView.toolbarViewModel.backgroundColor.setValue(
            ColorValue(ColorConversions.fromArgb(navgationBarAttr.backgroundColor)))

        // Each click applies a location, then refreshAdjustView. That step uses the measured size,
        // which a click handler runs after layout.
        binding.alignRight.setOnClickListener {
            applyKeyboardLocation(true)
            refreshAdjustView()
        }
        binding.adjustKeyboard.setOnClickListener {
            applyKeyboardLocation(false)
            refreshAdjustView()
        }
    }

    /**
     * Local coordinates get this view's global origin added, so they match the global rects the
     * touch areas compare against. Example: view top at 1200 and local y 30 give 1230. The
     * keyboard area is asked first. Returning true sends the rest of the gesture to onTouchEvent.
     */
    override fun onInterceptTouchEvent(me: MotionEvent): Boolean {
        val rect = visibleRect
        getGlobalVisibleRect(rect)
        val touchX = me.getX(me.actionIndex).toInt() + rect.left
        val touchY = me.getY(me.actionIndex).toInt() + rect.top

        if (keyboardTouchArea!!.dispatchTouch(touchX, touchY, me)) {
            activeTouchArea = keyboardTouchArea
            return true
        }
        if (suggestionTouchArea!!.dispatchTouch(touchX, touchY, me)) {
            activeTouchArea = suggestionTouchArea
            return true
        }

        // skip custom touch area
        activeTouchArea = null
        return false
    }

    override fun onTouchEvent(me: MotionEvent): Boolean {
        if (activeTouchArea == null) {
            return super.onTouchEvent(me)
        }

        // The global position is computed the same way as in onInterceptTouchEvent.
        val rect = visibleRect
        getGlobalVisibleRect(rect)
        val touchX = me.getX(me.actionIndex).toInt() + rect.left
        val touchY = me.getY(me.actionIndex).toInt() + rect.top

        activeTouchArea!!.apply {
            val targetView = receiverView
            val targetRect = receiverRect
            // The receiver rect is refreshed on every event because toLocalY reads
            // receiverRect.top.
            targetView.getGlobalVisibleRect(targetRect)

            // setLocation changes this event object in place: x becomes relative to the receiver's
            // left edge and y comes from the area's toLocalY. onForwardTouch therefore sees the
            // relocated event.
            me.setLocation(
                (touchX - targetRect.left).toFloat(),
                toLocalY(touchY).toFloat()
            )

            targetView.dispatchTouchEvent(me)
            onForwardTouch(me)
        }
        // Always consumed while an area is active, even if the receiver ignores the event.
        return true
    }

    /**
     * A custom to handle touch event from [SenderView] to [ReceiverView]
     */
    abstract class TouchForwardArea<SenderView : View, ReceiverView : View> (
        val senderView: SenderView,
        val receiverView: ReceiverView
    ) {
        /**
         * Filled in by dispatchTouch; isInRegion reads it, so it is current only after that call.
         */
        val senderRect = Rect()
        val receiverRect = Rect()

        /**
         * Check if the Event should be dispatched
         * @param absoluteY Adjusted Y axis
         */
        abstract fun isInRegion(x: Int, absoluteY: Int): Boolean

        /**
         * Adjust Y axis before dispatching
         */
        open fun toLocalY(globalY: Int): Int =
            globalY - receiverRect.top

        /**
         * Perform additional processing
         */
        open fun onForwardTouch(me: MotionEvent) {  }

        /**
         * Returns true only when both views are VISIBLE, the point lies inside the sender's global
         * visible rect, the action is ACTION_DOWN, and the subclass's isInRegion agrees. Only a
         * down event can start forwarding.
         */
        fun dispatchTouch(touchX: Int, touchY: Int, me: MotionEvent): Boolean {
            if (senderView.visibility != View.VISIBLE ||
                receiverView.visibility != View.VISIBLE) {
                return false    // take no effect while hiding
            }

            val rect = senderRect
            senderView.getGlobalVisibleRect(rect)
            if (!rect.contains(touchX, touchY)) {
                return false
            }

            return me.actionMasked == MotionEvent.ACTION_DOWN
                    && isInRegion(touchX, touchY)
        }
    }

    class KeyboardTouchArea(
        keyboardView: MainKeyboardView,
        suggestionView: Q9SuggestionStripView
    ) : TouchForwardArea<MainKeyboardView, Q9SuggestionStripView> (
        keyboardView,
        suggestionView
    ) {
        /**
         * Set through setKeyboardTopPadding. At 0 this area never claims a touch, because
         * dispatchTouch already requires y to be at least senderRect.top.
         */
        var keyboardTopPadding = 0

        /**
         * Claims touches in the band of the keyboard's top padding, provided the keyboard's parent
         * is visible. Example: keyboard top 1000 and padding 40 give the band y 1000 to 1039.
         */
        override fun isInRegion(x: Int, absoluteY: Int): Boolean {
            return (senderView.parent as View).visibility == View.VISIBLE &&
                    absoluteY < senderRect.top + keyboardTopPadding
        }

        /**
         * Example: receiver top 900 and height 80, with a touch at y 1010 in the band, give local
         * 110, which is clamped to 79.
         */
        override fun toLocalY(globalY: Int): Int {

            val localY = super.toLocalY(globalY)
            return when {
                globalY < senderRect.top + keyboardTopPadding ->
                    // touches in the keyboard's top padding stay inside the receiver's height
                    min(localY, receiverRect.height() - 1)
                else -> localY
            }
        }
    }

    class SuggestionTouchArea(
        keyboardView: MainKeyboardView,
        suggestionView: Q9SuggestionStripView
    ) : TouchForwardArea<MainKeyboardView, Q9SuggestionStripView> (
        keyboardView,
        suggestionView
    ) {
        /**
         * Claims any down event inside the keyboard while the more-suggestions panel is showing.
         */
        override fun isInRegion(x: Int, absoluteY: Int): Boolean {
            return receiverView.moreSuggestions.isShowing() &&
                    senderRect.contains(x, absoluteY)
        }

        /**
         * The down event is dispatched to the strip first, and then the panel is dismissed.
         */
        override fun onForwardTouch(me: MotionEvent) {
            if (me.actionMasked == MotionEvent.ACTION_DOWN) {
                receiverView.dismissMoreSuggestions()
            }
        }
    }

    fun setKeyboardTopPadding(padding: Int) {
        // Throws if called before onFinishInflate.
        keyboardTouchArea!!.keyboardTopPadding = padding
    }

    /**
     * The cast throws unless prefKeyboardLocation is a PrefKeyboardLocation. The measured size
     * is used, so this is meaningful only after a measure pass.
     */
    fun refreshAdjustView() {
        (prefKeyboardLocation as PrefKeyboardLocation).setContainerSize(measuredWidth, measuredHeight)
        (prefKeyboardLocation as PrefKeyboardLocation).reload()

        // The store is given the container size and reloaded first, so the adjust view below
        // reloads its own store and redraws its guidelines from fresh values.
        val binding = binding!!
        val view = binding.adjustPanel.drawAdjustView
        // Made visible on every refresh, whatever its state was before.
        view.visibility = View.VISIBLE

        view.prefKeyboardLocation!!.reload()
        view.updateGuidelines()
        view.invalidate()
    }
}
