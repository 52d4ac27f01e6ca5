/*
 * Mutable key preview settings: popup on by default, dismiss delay zero.
 */
package com.android.inputmethod.keyboard.internal;

/** Settings of the key preview popup that LatinIME applies to the keyboard view. */
public class KeyPreviewParams {
    public boolean popupEnabled = true;
    public int dismissDelay;
}
