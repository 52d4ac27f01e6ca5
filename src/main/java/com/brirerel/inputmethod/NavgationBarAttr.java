/*
 * Reads the theme's background colour once, at construction, and decides from its brightness
 * whether the bar is dark.
 */
package com.brirerel.inputmethod;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/** Colours of the bar below the keyboard, read from the keyboard theme. */
public class NavgationBarAttr {
    public final int backgroundColor;

    public NavgationBarAttr(Context context) {
        this(context, null, 0);
    }

    public NavgationBarAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.colorBackground}, defStyleAttr, 0);
        // Index 0 is colorBackground, the only requested attribute; the fixed fallback applies
        // when the theme does not set it.
        backgroundColor = a.getColor(0, 0xFF202124);
        a.recycle();
    }

    /** True when the bar's background is dark (light navigation-bar icons then). */
    public boolean isDark() {
        int r = (backgroundColor >> 16) & 0xFF, g = (backgroundColor >> 8) & 0xFF, b = backgroundColor & 0xFF;
        // Weighted brightness: white gives 255 and counts as light, while pure blue gives 29 and
        // counts as dark.
        return (299 * r + 587 * g + 114 * b) / 1000 < 128;
    }
}
