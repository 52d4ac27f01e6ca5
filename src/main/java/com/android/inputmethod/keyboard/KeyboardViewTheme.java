package com.android.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.collection.SparseArrayCompat;

import com.galtelio.theme.gson.KeyData;
import com.galtelio.theme.gson.ThemePrefData;

/** The theme editor's keyboard preview: a keyboard view drawn with the edited theme's key text colours. */
public class KeyboardViewTheme extends KeyboardView {

    public KeyboardViewTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colour entries 1, 5 and 2 give the text, alternate text and secondary text colours. */
    public void setKeyboardTheme(ThemePrefData theme) {
        if (theme == null) return;
        SparseArrayCompat<KeyData> colors = theme.getColorData();
        if (colors.get(1) != null) keyDrawParams.textColor = colors.get(1).getKey_text_color();
        if (colors.get(5) != null) keyDrawParams.alternateTextColor = colors.get(5).getKey_text_color();
        if (colors.get(2) != null) keyDrawParams.secondaryTextColor = colors.get(2).getKey_text_color();
        invalidate();
    }
}
