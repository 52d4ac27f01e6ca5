/*
 * Keyboard view subclass that adds nothing of its own, so the preview is drawn exactly as
 * KeyboardView draws, with whatever theme colours are set on it.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/** The theme editor's keyboard preview: a keyboard view drawn with the edited theme's colours (setKeyboardTheme). */
public class KeyboardViewTheme extends KeyboardView {

    public KeyboardViewTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
