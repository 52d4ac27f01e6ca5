/*
 * Hosts the whole input surface as a ConstraintLayout that binds its children, themes their
 * buttons, routes touches between them and places the keyboard in a split frame. onFinishInflate
 * must run first, because it creates the bindings, the two touch routers and mainKeyboardView, all
 * of which the other methods read. setPrefKeyboardLocation must follow before any toggle or adjust
 * click, animateKeyboardPosition, or a non-reset setKeyboardSplit, since those read
 * keyboardLocation. onInterceptTouchEvent picks a router on ACTION_DOWN and stores it in
 * activeHandler, and onTouchEvent then moves each event of that gesture into the suggestion
 * strip's coordinates and dispatches it there. setKeyboardSplit moves three guidelines, re-anchors
 * two Flows on one side or the other, and saves the split back into keyboardLocation.
 */
package com.brirerel.inputmethod;

import app.core.PrefKeyboardLocation;
import app.core.CustomKeyBackground;
import app.core.KeyboardIconsSet;
import app.core.InputViewBinding;
import app.core.KeyboardLocation;
import app.core.AccessibilityHelper;
import app.core.InputViewUpdateListener;
import app.core.PhysicalKeyboardDetector;
import app.core.UpdateUiCallback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.q9.qcodeinputmethod.qcodelatin.R;
import com.brirerel.inputmethod.suggestions.Q9SuggestionStripView;
import com.brirerel.ui.DrawAdjustView;
import com.galtelio.BaseOKeyboard;

/**
 * Root host view for the entire input surface.
 *
 * This view comprises of a child {@link Q9SuggestionStripView} and a child
 * {@link MainKeyboardView}. Intercepts touch events and forwards them to the suggestion strip
 * when needed.
 *
 * @see Q9SuggestionStripView
 * @see MainKeyboardView
 */
public final class InputView extends ConstraintLayout {

    /**
     * Created in onFinishInflate and asked first in onInterceptTouchEvent, so a touch in the
     * keyboard's top padding goes here even while the more-suggestions panel is showing.
     */
    public KeyboardTouchHandler keyboardHandler;
    /**
     * Asked only when keyboardHandler declines, and the only router that closes the
     * more-suggestions panel on ACTION_DOWN.
     */
    public SuggestionTouchHandler suggestionHandler;

    /**
     * Read in the constructor from kbdBottomNavigationStyle, and its backgroundColor paints both
     * bottom bar views in onFinishInflate.
     */
    public NavgationBarAttr navigationBarAttr;

    /**
     * Scratch rectangle shared by both touch methods, which overwrite it with this view's global
     * visible rect on every event.
     */
    public final Rect touchBounds = new Rect();
    /**
     * Set only by onInterceptTouchEvent: while non-null, onTouchEvent forwards events to its
     * receiver, and when null, onTouchEvent falls back to default handling.
     */
    public TouchRouter<?, ?> activeHandler;
    /**
     * Null until onFinishInflate, so any method that reads it throws before inflation finishes.
     */
    public InputViewBinding keyboardBindings;

    public InputViewBinding getInputViewBinding() {
        return keyboardBindings;
    }
    /**
     * A default set that onFinishInflate replaces with the one from settings, and setKeyboardSplit
     * loads its icons from it.
     */
    public KeyboardIconsSet iconsSet = new KeyboardIconsSet();
    public CustomKeyBackground customKeyBackground;
    /**
     * Assigned only by setPrefKeyboardLocation, and it holds the saved split that setKeyboardSplit
     * writes and animateKeyboardPosition reads.
     */
    public KeyboardLocation keyboardLocation;

    /**
     * Flipped by every toggle click, after the keyboard has been moved.
     */
    public boolean keyboardMoved = false;

    public NavgationBarAttr getNavgationBarAttr() {
        return navigationBarAttr;
    }

    public InputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        // Reads the bottom navigation attributes from this view's attrs through the
        // kbdBottomNavigationStyle theme attribute.
        this.navigationBarAttr = new NavgationBarAttr(context, attrs,
                R.attr.kbdBottomNavigationStyle);

        final TypedArray keyboardViewAttr = context.obtainStyledAttributes(attrs, R.styleable.Keyboard,
               R.attr.keyboardViewStyle, R.style.Keyboard);

        keyboardViewAttr.recycle();
    }
    @Override
    public final void onFinishInflate() {
        keyboardBindings = InputViewBinding.bind(this);

        Q9SuggestionStripView suggestionView = keyboardBindings.keyboardViews.suggestionStrip;
        MainKeyboardView keyboardView = keyboardBindings.keyboardViews.mainKeyboard;

        // Both routers pair the same keyboard and strip, so they differ only in their hitTest
        // rules and in what they do after forwarding.
        keyboardHandler = new KeyboardTouchHandler(keyboardView, suggestionView);
        // dispatchHoverEvent reads this field, so hover events that arrive before onFinishInflate
        // would throw.
        mainKeyboardView = keyboardView;
        suggestionHandler = new SuggestionTouchHandler(keyboardView, suggestionView);
        super.onFinishInflate();

        // button icons init
        iconsSet = keyboardBindings.settingsHolder.settings.getIconsSet();
        customKeyBackground = keyboardBindings.settingsHolder.settings.getCustomKeyBackground();

        // Each icon is looked up by name and drawn by the shared loader with the same icons set
        // and key background, so all four buttons follow the settings theme.
        int iconId = KeyboardIconsSet.getIconId("iconRestoreKbd");
        BaseOKeyboard.IconLoader iconLoader = BaseOKeyboard.ICON_LOADER;
        Drawable drawable = iconLoader.load(iconsSet, 0, iconId, customKeyBackground);
        keyboardBindings.restoreButton.setImageDrawable(drawable);


        iconId = KeyboardIconsSet.getIconId("iconAdjDone");
        drawable = iconLoader.load(iconsSet, 0, iconId, customKeyBackground);
        keyboardBindings.adjustBinding.doneButton.setImageDrawable(drawable);

        iconId = KeyboardIconsSet.getIconId("iconAdjMove");
        drawable = iconLoader.load(iconsSet, 0, iconId, customKeyBackground);
        keyboardBindings.adjustBinding.moveButton.setImageDrawable(drawable);

        iconId = KeyboardIconsSet.getIconId("iconAdjRestore");
        drawable = iconLoader.load(iconsSet, 0, iconId, customKeyBackground);
        keyboardBindings.adjustBinding.restoreButton.setImageDrawable(drawable);

        // bottom bar set color
        keyboardBindings.bottomBar.setBackgroundColor(navigationBarAttr.backgroundColor);
        keyboardBindings.bottomBarBinding.barView.setBackgroundColor(navigationBarAttr.backgroundColor);

        // Each click mirrors whatever split is saved at that moment, so it throws if
        // setPrefKeyboardLocation has not been called.
        keyboardBindings.toggleButton.setOnClickListener(view -> {
            animateKeyboardPosition(true);
            keyboardMoved = !keyboardMoved;
        });
        // keyboardLocation must already be set through setPrefKeyboardLocation and must be a
        // PrefKeyboardLocation, or this click throws.
        keyboardBindings.adjustButton.setOnClickListener(view -> {
            ((PrefKeyboardLocation) keyboardLocation).setContainerSize(InputView.this.getMeasuredWidth(),
                    InputView.this.getMeasuredHeight());
            ((PrefKeyboardLocation) keyboardLocation).reload();
            // After the location takes this view's measured size, the overlay is shown, reloaded
            // and given new guidelines before invalidate, so its next draw uses the reloaded
            // frame.
            DrawAdjustView drawAdjust = keyboardBindings.adjustBinding.drawAdjust;
            drawAdjust.setVisibility(VISIBLE);
            drawAdjust.getPrefKeyboardLocation().reload();
            drawAdjust.updateGuidelines();
            drawAdjust.invalidate();
        });

    }

    /**
     * With touch exploration on and a keyboard popup open, hover events are consumed here, so no
     * child receives them.
     */
    @Override
    public final boolean dispatchHoverEvent(@NonNull MotionEvent event) {
        if (AccessibilityHelper.INSTANCE.isTouchExplorationEnabled() && mainKeyboardView.isShowingPopup()) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Converts the touch to screen coordinates by adding this view's global offset: with a global
     * rect at left 0 and top 1200, a local touch at (50, 30) becomes (50, 1230). Returning true
     * makes the platform send the rest of the gesture to onTouchEvent, and the next ACTION_DOWN
     * comes through here again to choose a new router.
     */
    @Override
    public final boolean onInterceptTouchEvent(@NonNull MotionEvent event) {
        // Uses the action pointer, so a second finger going down is tested at its own position.
        final float eventX = event.getX(event.getActionIndex());
        final float eventY = event.getY(event.getActionIndex());
        final Rect bounds = touchBounds;
        getGlobalVisibleRect(bounds);
        final int globalTouchX = (int) eventX + bounds.left;
        final int globalTouchY = (int) eventY + bounds.top;

        if (keyboardHandler.tryHandle(globalTouchX, globalTouchY, event)) {
            activeHandler = keyboardHandler;
            return true;
        } else if (suggestionHandler.tryHandle(globalTouchX, globalTouchY, event)) {
            activeHandler = suggestionHandler;
            return true;
        }
        // Cleared so that onTouchEvent does not forward a gesture that no router accepted.
        activeHandler = null;
        return false;
    }

    public MainKeyboardView mainKeyboardView;
    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        // Forwards only gestures that a router claimed, and everything else keeps the layout's
        // normal touch handling.
        if (activeHandler == null) return super.onTouchEvent(event);

        // Pointer 0, as setLocation below moves every pointer by pointer 0's shift.
        final float eventX = event.getX();
        final float eventY = event.getY();
        final Rect bounds = touchBounds;
        getGlobalVisibleRect(bounds);
        final int globalTouchX = (int) eventX + bounds.left;
        final int globalTouchY = (int) eventY + bounds.top;

        // The receiver's rect is read fresh on each event, and the event is changed in place:
        // global (50, 1230) with the receiver at left 0 and top 1100 becomes (50, 130), before
        // toReceiverY may clamp y. The event then goes to the receiver, and only after that does
        // the router's onForwardedTouch hook run.
        final TouchRouter<?, ?> router = activeHandler;
        router.receiver.getGlobalVisibleRect(router.receiverVisibleRect);
        event.setLocation(globalTouchX - router.receiverVisibleRect.left,
                router.toReceiverY(globalTouchY));
        router.receiver.dispatchTouchEvent(event);
        router.onForwardedTouch(event);
        return true;
    }

    /**
     * Sets the height of the band at the top of the keyboard whose touches go to the strip, and it
     * throws before onFinishInflate because keyboardHandler is still null then.
     */
    public void setKeyboardTopPadding(int value) {
        keyboardHandler.keyboardTopPadding = value;
    }

    /**
     * The three ref values are guideline percentages. Only the Flows' horizontal anchors are
     * rebuilt on a copy of the current constraints. The toggle and adjust icons are reloaded and
     * the adjust button is shown on every call, including the reset.
     */
    public final void setKeyboardSplit(float topref, float middleref, float bottomref, float fontref){
        Flow topFlow = keyboardBindings.topFlow;
        Flow bottomFlow = keyboardBindings.bottomFlow;
        Guideline topGuideline = keyboardBindings.topGuideline;
        Guideline middleGuideline = keyboardBindings.middleGuideline;
        Guideline bottomGuideline = keyboardBindings.bottomGuideline;

        topGuideline.setGuidelinePercent(topref);
        middleGuideline.setGuidelinePercent(middleref);
        bottomGuideline.setGuidelinePercent(bottomref);

        // This is the share of width right of the middle guideline: with topref 0.2 and middleref
        // 0.7 it is 0.3, which is not below 0.2, so the first arrangement is chosen.
        float bottomFlowRef = 1f - middleref;

        // Cloning keeps every other constraint as it is, so the clear calls below touch only the
        // two Flows.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);

        constraintSet.clear(topFlow.getId(), androidx.constraintlayout.widget.ConstraintSet.LEFT);
        constraintSet.clear(topFlow.getId(), androidx.constraintlayout.widget.ConstraintSet.RIGHT);
        constraintSet.clear(topFlow.getId(), androidx.constraintlayout.widget.ConstraintSet.START);
        constraintSet.clear(topFlow.getId(), androidx.constraintlayout.widget.ConstraintSet.END);

        constraintSet.clear(bottomFlow.getId(), androidx.constraintlayout.widget.ConstraintSet.LEFT);
        constraintSet.clear(bottomFlow.getId(), androidx.constraintlayout.widget.ConstraintSet.RIGHT);
        constraintSet.clear(bottomFlow.getId(), androidx.constraintlayout.widget.ConstraintSet.START);
        constraintSet.clear(bottomFlow.getId(), androidx.constraintlayout.widget.ConstraintSet.END);

        int iconId = KeyboardIconsSet.getIconId("iconAlightRight");
        BaseOKeyboard.IconLoader iconLoader = BaseOKeyboard.ICON_LOADER;
        Drawable drawable = iconLoader.load(iconsSet, 0, iconId, customKeyBackground);
        keyboardBindings.toggleButton.setImageDrawable(drawable);
        iconId = KeyboardIconsSet.getIconId("iconAdjKeyboard");
        drawable = iconLoader.load(iconsSet, 0, iconId, customKeyBackground);
        keyboardBindings.adjustButton.setVisibility(VISIBLE);
        keyboardBindings.adjustButton.setImageDrawable(drawable);

        // reset
        if (topref == 0 && middleref == 1 && bottomref == 1){
            // Applying only the clears leaves both Flows unanchored, so they are hidden and the
            // method returns before keyboardLocation is used or saved.
            constraintSet.applyTo(this);
            topFlow.setVisibility(GONE);
            bottomFlow.setVisibility(GONE);
            return;
        }

        // The top Flow sits between the middle guideline and the parent end, and the bottom Flow
        // sits between the parent start and the top guideline, with the toggle icon left
        // unrotated.
        if (bottomFlowRef >= topref){
            constraintSet.connect(topFlow.getId(), ConstraintSet.START, middleGuideline.getId(), ConstraintSet.END);
            constraintSet.connect(topFlow.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

            constraintSet.connect(bottomFlow.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(bottomFlow.getId(), ConstraintSet.END, topGuideline.getId(), ConstraintSet.START);

            constraintSet.applyTo(this);
            // The bottom Flow is shown only when the band left of the top guideline has width, and
            // otherwise it is made INVISIBLE.
            if (topref > 0){
                bottomFlow.setVisibility(VISIBLE);
            } else {
                bottomFlow.setVisibility(INVISIBLE);
            }
            if (topref >= 0) {
                keyboardBindings.toggleButton.setRotation(0);
            }

        } else if (bottomFlowRef < topref) {
            constraintSet.connect(topFlow.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(topFlow.getId(), ConstraintSet.END, topGuideline.getId(), ConstraintSet.START);

            constraintSet.connect(bottomFlow.getId(), ConstraintSet.START, middleGuideline.getId(), ConstraintSet.END);
            constraintSet.connect(bottomFlow.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

            constraintSet.applyTo(this);
            if (bottomFlowRef > 0){
                bottomFlow.setVisibility(VISIBLE);
            } else {
                bottomFlow.setVisibility(INVISIBLE);
            }
            if (bottomFlowRef >= 0) {
                keyboardBindings.toggleButton.setRotation(180);
            }
        }
        topFlow.setVisibility(VISIBLE);
        // The saved order is top, font, middle, bottom, which differs from this method's parameter
        // order.
        keyboardLocation.setSplit(topref, fontref, middleref, bottomref);
    }

    /**
     * Taking drefs[0] and drefs[1] as top and middle, as the false branch does, the true branch
     * mirrors them: top 0.2 and middle 0.7 become top 0.3 and middle 0.8. That gives 1 - 0.8 = 0.2
     * < 0.3, so the mirrored arrangement is used.
     */
    public final void animateKeyboardPosition(boolean goToBottom){
        float[] drefs = keyboardLocation.getSplit();

        if (!goToBottom){
            setKeyboardSplit(drefs[0], drefs[1], drefs[2], drefs[3]);
        } else {
            float newsplit = 1f - drefs[0];
            setKeyboardSplit(1 - drefs[1], newsplit, drefs[2], drefs[3]);
        }

    }

    /**
     * Needs onFinishInflate first. It hands the same location to the adjust overlay and wires the
     * overlay's updateUi to refreshLayout, so changes made in the overlay lay this view out again.
     */
    public void setPrefKeyboardLocation(KeyboardLocation prefKeyboardLocation){
        this.keyboardLocation = prefKeyboardLocation;
        keyboardBindings.adjustBinding.drawAdjust.setPrefKeyboardLocation(prefKeyboardLocation);
        keyboardBindings.adjustBinding.drawAdjust.updateUi = (UpdateUiCallback) this::refreshLayout;
    }

    public PhysicalKeyboardDetector physicalKeyboardDetector;
    public InputViewUpdateListener inputViewUpdateListener;

    public void setDetectPhysicalKeyboard(PhysicalKeyboardDetector detector) {
        physicalKeyboardDetector = detector;
    }

    public void setOnInputViewUpdateListener(InputViewUpdateListener listener) {
        inputViewUpdateListener = listener;
    }

    /** Lays the keyboard out again after its mode or saved frame changed. */
    public void refreshLayout() {
        // Only requests a layout pass, and the adjust overlay calls it through its updateUi
        // callback.
        requestLayout();
    }

    /** The size item of the toolbar: opens the adjust frame over the keyboard. */
    public void cycleSize() {
        // performClick runs the adjust listener from onFinishInflate, so it has the same
        // preconditions as a real click.
        keyboardBindings.adjustButton.performClick();
    }

    /**
     * Pairs a sender, the view that was touched, with a receiver, the view the gesture is
     * forwarded to. tryHandle fills senderVisibleRect, and onTouchEvent fills receiverVisibleRect
     * before toReceiverY runs.
     */
    public abstract static class TouchRouter<SenderView extends View, ReceiverView extends View> {
        public final SenderView sender;
        public final ReceiverView receiver;
        public final Rect senderVisibleRect = new Rect();

        public final Rect receiverVisibleRect = new Rect();

        public TouchRouter(SenderView sender, ReceiverView receiver) {
            this.sender = sender;
            this.receiver = receiver;
        }

        /**
         * Accepts only an ACTION_DOWN with both views VISIBLE, inside the sender's global rect,
         * that hitTest also accepts. hitTest runs after senderVisibleRect has been refreshed, and
         * it may rely on that.
         */
        public final boolean tryHandle(int globalTouchX, int globalTouchY, MotionEvent event) {
            if (sender.getVisibility() != VISIBLE || receiver.getVisibility() != VISIBLE) {
                return false;
            }
            sender.getGlobalVisibleRect(senderVisibleRect);
            if (!senderVisibleRect.contains(globalTouchX, globalTouchY)) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && hitTest(globalTouchX,
                    globalTouchY)
            ) {
                return true;
            }
            return false;
        }

        /**
         * Returns the y offset from the receiver's top edge, and it needs receiverVisibleRect to
         * have been refreshed by the caller.
         */
        public int toReceiverY(int globalY) {
            return globalY - receiverVisibleRect.top;
        }

        /**
         * Called after each forwarded event has been dispatched, and it does nothing by default.
         */
        public void onForwardedTouch(MotionEvent event) {}

        /**
         * Called only from tryHandle, after senderVisibleRect holds the sender's current global
         * rect.
         */
        public abstract boolean hitTest(int globalTouchX, int globalTouchY);
    }

    /**
     * Forwards touches that land in the keyboard's top padding to the suggestion strip.
     */
    public static final class KeyboardTouchHandler extends TouchRouter<MainKeyboardView,
            Q9SuggestionStripView
            > {

        /**
         * Measured in the same pixels as the global coordinates, and at 0 hitTest never matches,
         * since a touch inside the sender is never above its top.
         */
        public int keyboardTopPadding;

        public KeyboardTouchHandler(MainKeyboardView mainKeyboard,
                             Q9SuggestionStripView suggestionStrip) {
            super(mainKeyboard, suggestionStrip);
        }

        /**
         * The keyboard's parent must be visible, and the touch must fall in the padding band: with
         * a sender top of 1200 and padding 40, y from 1200 to 1239 is forwarded.
         */
        @Override
        public final boolean hitTest(int globalTouchX, int globalTouchY) {
            final View parent = (View) sender.getParent();
            return parent.getVisibility() == VISIBLE && globalTouchY < senderVisibleRect.top +
                    keyboardTopPadding;
        }

        @Override
        public final int toReceiverY(int globalY) {
            int senderLocalY = super.toReceiverY(globalY);
            // Touches in the keyboard's top padding are kept inside the receiver's bounds.
            boolean senderTopHalf = globalY < senderVisibleRect.top + keyboardTopPadding;
            // senderVisibleRect still holds the rect from the ACTION_DOWN test. Local 130 in a
            // 120-high receiver is clamped to 119, the receiver's last row.
            return senderTopHalf ? Math.min(senderLocalY, receiverVisibleRect.height() - 1) :
                    senderLocalY;
        }
    }

    /**
     * Forwards touches on the keyboard to the suggestion strip while its panel is showing.
     */
    public static final class SuggestionTouchHandler extends TouchRouter<MainKeyboardView,
            Q9SuggestionStripView> {

        public SuggestionTouchHandler(MainKeyboardView mainKeyboard,
                               Q9SuggestionStripView suggestionStrip) {
            super(mainKeyboard, suggestionStrip);
        }

        /**
         * Matches only while the more-suggestions panel is showing, and the bounds check repeats
         * the one tryHandle has already made.
         */
        @Override
        public final boolean hitTest(int globalTouchX, int globalTouchY) {
            return receiver.moreSuggestions.isShowing() && senderVisibleRect.contains(globalTouchX,
                    globalTouchY);
        }

        @Override
        public final void onForwardedTouch(MotionEvent event) {
            // The strip receives the ACTION_DOWN first and the panel closes afterwards, while
            // later events of the gesture still go to the strip because activeHandler stays set.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                receiver.dismissMoreSuggestions();
            }
        }
    }
}
