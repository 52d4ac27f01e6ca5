/*
 * Adds a pop-up window, created with the strip's own context, that stays with the view for its
 * whole life; dismissMoreSuggestions closes it.
 */
package com.brirerel.inputmethod.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

/** The strip above the keys; moreSuggestions is its pop-up panel of further suggestions. */
public class Q9SuggestionStripView extends com.android.inputmethod.latin.SuggestionStrip {
    public final PopupWindow moreSuggestions;

    public Q9SuggestionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        moreSuggestions = new PopupWindow(context);
    }

    public void dismissMoreSuggestions() {
        moreSuggestions.dismiss();
    }
}
