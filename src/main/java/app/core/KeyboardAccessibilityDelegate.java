/*
 * Wraps one view, speaks string resources through it and keeps the last keyboard mode.
 */
package app.core;

import android.view.View;

/** Speaks keyboard events for accessibility (LatinIME announces the keyboard being hidden). */
public class KeyboardAccessibilityDelegate {
    private final View view;
    /** The mode of the last keyboard shown, -1 once hidden. */
    public int lastKeyboardMode = -1;

    public KeyboardAccessibilityDelegate(View view) {
        this.view = view;
    }

    public void announce(int resId) {
        // resId must be a string resource, and the view's context resolves it.
        view.announceForAccessibility(view.getContext().getString(resId));
    }
}
