package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.core.InputListener;
import app.core.KeyboardAccessibilityDelegate;
import app.core.UpdateUiCallback;
import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.keyboard.internal.KeyPreviewParams;

/**
 * The main keyboard view: draws the keys and turns a touch on a key into the listener's calls,
 * press (onPressKey) on down, then code (onCodeInput) and
 * release (onReleaseKey) on up.
 */
public class MainKeyboardView extends KeyboardView {
    private InputListener listener = InputListener.NO_OP;
    private final KeyPreviewParams keyPreviewParams = new KeyPreviewParams();
    /** The view's own message handler, timerHandler (LatinIME posts preview message 7 and the double-tap message 4 to it). */
    public final Handler HGNSKVK = new Handler(Looper.getMainLooper());
    /** Added to selection positions LatinIME reports (x to the start, y to the end). */
    public final Point keyOffset = new Point();
    public final DrawerState gesturePreviewDrawer = new DrawerState();
    public final DrawerState gestureTrailDrawer = new DrawerState();
    /** snapshotMatched: set by the switcher when the typed text matches its snapshot; cleared on every keyboard reload. */
    public boolean XWLRECK;
    /** keyPreviewShowDelay: delay of the preview message LatinIME posts to {@link #HGNSKVK}, in ms. */
    public long QVMKJEN = 100;
    /** suggestionOverlay: suggestions drawn over the keyboard; off unless shown. */
    public final SuggestionOverlay SXEWABL = new SuggestionOverlay();
    /** refreshListeners: refreshed when popups are dismissed. */
    public final RefreshListeners GSUNLNV = new RefreshListeners();
    /** accessibilityDelegate. */
    public final KeyboardAccessibilityDelegate NDBWNDM;

    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        NDBWNDM = new KeyboardAccessibilityDelegate(this);
    }

    /** True while a finger holds a key down. */
    public boolean isInDraggingFinger() {
        return PointerTracker.ALL.isAnyInUse();
    }

    /** dismissAllKeyPreviews: no key preview or more-keys panel is drawn as a popup, nothing to dismiss. */
    public void CYRGAJZ() {
    }

    public void dismissPopups() {
    }

    public void dismissMoreKeysPanel() {
    }

    /** closing: the window is going away, drop a held key and pending messages. */
    public void TJWPTXK() {
        dismiss();
    }

    public void setKeyboardActionListener(InputListener listener) {
        this.listener = listener;
    }

    /** setKeyboard with the key preview setting. */
    public void FEECRQM(Keyboard keyboard, boolean showKeyPreview) {
        keyPreviewParams.popupEnabled = showKeyPreview;
        setKeyboard(keyboard);
    }

    public KeyPreviewParams getKeyPreviewParams() {
        return keyPreviewParams;
    }

    /** Nothing this view draws depends on the main dictionary. */
    public void setMainDictionaryAvailability(boolean available) {
    }

    /** No sliding-key preview is drawn by this view. */
    public void setSlidingKeyInputPreviewEnabled(boolean enabled) {
    }

    /** No popup (more keys panel) is ever opened by this view. */
    public boolean isShowingPopup() {
        return false;
    }

    /** Drops a pressed key without sending it. */
    public void resetState() {
        if (pressedKey != null) invalidateKey(pressedKey);
        pressedKey = null;
        PointerTracker.ALL.get(0).key = null;
    }

    public void dismiss() {
        resetState();
        HGNSKVK.removeCallbacksAndMessages(null);
    }

    public void onHideWindow() {
        dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) return false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedKey = keyboard.keyAt(x, y);
                PointerTracker.ALL.get(0).key = pressedKey;
                if (pressedKey != null) {
                    listener.onPressKey(pressedKey.code, 0, true);
                    invalidateKey(pressedKey);
                }
                return true;
            case MotionEvent.ACTION_UP:
                Key key = pressedKey;
                pressedKey = null;
                PointerTracker.ALL.get(0).key = null;
                if (key != null) {
                    invalidateKey(key);
                    listener.onCodeInput(key.code, x, y, false);
                    listener.onReleaseKey(key.code, false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetState();
                return true;
            default:
                return true;
        }
    }

    /** On/off of a gesture drawer (preview, trail). */
    public static class DrawerState {
        public boolean enabled;
    }

    /** Suggestions shown on the keyboard itself. */
    public class SuggestionOverlay {
        public boolean isVisible;
        public SuggestedWords suggestedWords;

        public void refreshSuggestions() {
            invalidate();
        }
    }

    public static class RefreshListeners {
        public UpdateUiCallback[] listeners = new UpdateUiCallback[0];
    }
}
