/*
 * Mutable key model. The label and code are fixed at construction, while the view fills rect with
 * the key's bounds and flips toggled and hasHint to change how the key is drawn.
 */
package com.android.inputmethod.keyboard;

import android.graphics.Rect;

/** One key of a {@link Keyboard}: its label, the code it sends and where it is drawn. */
public class Key {
    public final String label;
    public final int code;
    /**
     * Starts empty, and an empty Rect contains no point, so a key whose bounds were never set is
     * never hit and draws nothing visible.
     */
    public final Rect rect = new Rect();
    /**
     * Read by KeyboardView.onDraw, which gives toggled keys a light blue fill unless the key is
     * pressed.
     */
    public boolean toggled;
    /** Shows a small hint mark on the key (the help key -7 when an alternate subtype exists). */
    public boolean hasHint;

    public Key(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

}
