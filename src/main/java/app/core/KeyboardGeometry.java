/*
 * Adds measured sizes, a layout mode and fold state on top of the inherited keyboard frame. The
 * size setters only store values; computeKeyboardLayout pushes the measured view size into the
 * inherited frame through setContainerSize, and setLayoutMode, reset and setWords all call it.
 * Except for getFloatingBounds, the rect methods build their results from keyboardHeight,
 * suggestionsStripHeight and the width fields, not from the frame. Several methods are aliases for
 * callers that use other names.
 */
package app.core;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.window.layout.FoldingFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * Where and how large the keyboard is: the keyboard frame (PrefKeyboardLocation) plus the sizes the
 * switcher measures (keyboard and strip height, display width), the layout mode (normal, split,
 * floating) and the fold posture.
 */
public class KeyboardGeometry extends PrefKeyboardLocation {
    public int keyboardHeight;
    public int suggestionsStripHeight;
    public int displayWidth;
    public int width;
    public int height;
    public int widthDp;
    public int heightDp;
    public boolean fullscreen;
    public FoldingFeature foldFeature;
    public int posture;
    public int foldState;
    public int viewWidth;
    public int viewHeight;
    /** Layout mode kept per posture/orientation key (16, 32) to go back to. */
    public final Map<Integer, Object> overrides = new HashMap<>();
    /**
     * NORMAL until setLayoutMode or reset changes it; the is- methods and layoutMode all read it.
     */
    private KeyboardLayoutMode.Mode mode = KeyboardLayoutMode.Mode.NORMAL;

    public KeyboardGeometry() {
    }

    public boolean isFullscreen() { return fullscreen; }

    public void setFullscreen(boolean fullscreen) { this.fullscreen = fullscreen; }

    public KeyboardGeometry location() { return this; }

    public KeyboardGeometry currentState() { return this; }

    public boolean isDocked() { return mode == KeyboardLayoutMode.Mode.NORMAL; }

    public boolean isFloating() { return mode == KeyboardLayoutMode.Mode.FLOATING; }

    public boolean isSplit() { return mode == KeyboardLayoutMode.Mode.SPLIT; }

    public boolean isCaptionHidden() { return fullscreen; }

    /**
     * This is an enum ordinal, so its value depends on the declaration order in
     * KeyboardLayoutMode.
     */
    public int layoutMode() { return mode.ordinal(); }

    /** No one-handed layout among the modes here. */
    public boolean isOneHanded() { return false; }

    public Rect getOneHandedBounds(boolean withStrip, boolean forDraw) { return keyboardRect(withStrip, forDraw); }

    /** The floating keyboard's frame, as saved (the container's size bounds it when it is read). */
    public Rect getFloatingBounds(int containerWidth, int frameHeight) {
        RectF r = getKbdRect();
        // Each float edge is rounded to the nearest pixel: a left of 10.5 gives 11, and a right of
        // 300.4 gives 300.
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public void onConfigurationChanged(int orientation, int smallestScreenWidthDp, Object screenSize, Object watcher) {
        onScreenChanged(orientation, smallestScreenWidthDp);
    }

    public void setLayoutMode(KeyboardLayoutMode.Mode mode) {
        this.mode = mode;
        // Refits the frame at once, but does nothing until a view size has been set.
        computeKeyboardLayout();
    }

    public void reset() {
        // Forgets every stored per-posture mode before going back to NORMAL.
        overrides.clear();
        mode = KeyboardLayoutMode.Mode.NORMAL;
        computeKeyboardLayout();
    }

    /** The keyboard's rect, with the suggestion strip above it when withStrip. */
    public Rect keyboardRect(boolean withStrip, boolean forDraw) {
        // displayWidth wins when it is positive, otherwise width is used. For example, with
        // displayWidth 0, width 1080, keyboardHeight 600 and a strip of 120, withStrip gives
        // Rect(0, 0, 1080, 720).
        int w = displayWidth > 0 ? displayWidth : width;
        return new Rect(0, 0, w, keyboardHeight + (withStrip ? suggestionsStripHeight : 0));
    }

    public Rect computeRect(boolean withStrip, boolean forDraw) { return keyboardRect(withStrip, forDraw); }

    public Rect headerRect() {
        int w = displayWidth > 0 ? displayWidth : width;
        // A strip-only rect with the same width rule, giving Rect(0, 0, 1080, 120) for the numbers
        // above.
        return new Rect(0, 0, w, suggestionsStripHeight);
    }

    /**
     * The two update overloads differ only in the type of the last parameter, so passing a bare
     * null there is ambiguous and does not compile.
     */
    public void update(int orientation, int smallestScreenWidthDp, ImeInsets insets, PhysicalKeyboardDetector detector) {
        onScreenChanged(orientation, smallestScreenWidthDp);
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        // Only stores the sizes; computeKeyboardLayout must run afterwards for the frame to
        // change.
        viewHeight = height;
    }

    public void setKeyboardSize(int width, int height) { setViewSize(width, height); }

    /** Fits the frame to the measured view. */
    public void computeKeyboardLayout() {
        // Both sizes must be positive, so a view measured at 1080×0 leaves the frame as it was.
        if (viewWidth > 0 && viewHeight > 0) setContainerSize(viewWidth, viewHeight);
    }

    /** Re-reads the frame after the sizes above changed. */
    public void setWords() { computeKeyboardLayout(); }

    public void setPosture(int posture) { this.posture = posture; }

    public void setFoldState(int foldState) { this.foldState = foldState; }
    /** The same update with the configuration watcher LatinIME installs as the switcher's toolbar holder. */
    public void update(int orientation, int smallestScreenWidthDp, ImeInsets insets, ConfigurationWatcher watcher) {
        onScreenChanged(orientation, smallestScreenWidthDp);
    }
}
