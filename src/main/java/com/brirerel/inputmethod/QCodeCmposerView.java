/*
 * Shows the typed composer text in a child text view that it inflates into itself. While the text
 * is empty, the child and this view are both hidden.
 */
package com.brirerel.inputmethod;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q9.qcodeinputmethod.qcodelatin.R;

public class QCodeCmposerView extends RelativeLayout {

    public TextView composerText;

    /** Where the keyboard lies; the composer text sits just above it. */
    public Rect bounds;

    public QCodeCmposerView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * An empty text is passed on as "", so updateVisibility hides the child and this view, and
     * calling this before onFinishInflate throws.
     */
    public void setTextTyped(CharSequence text){
        composerText.setText(text);
        if(text.length() != 0 && text != ""){
            updateVisibility(text);
        } else {
            updateVisibility("");
        }
    }

    /** The view holding the composer text; null before inflation. */
    public QCodeCmposerView getHolder() {
        return composerText == null ? null : this;
    }

    public TextView getTextView() {
        return composerText;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The child is inflated only here, so composerText stays null until inflation finishes.
        LayoutInflater.from(getContext()).inflate(R.layout.qcode_typing_text, this);

        composerText = findViewById(R.id.q_text_composer);
    }

    /**
     * Non-empty text shows both views when the child is GONE or VISIBLE, and any other state
     * leaves both GONE, including a child that is INVISIBLE.
     */
    public final void updateVisibility(CharSequence text){
        this.setVisibility(GONE);
        int textVisibility = GONE;
        if(composerText.getVisibility() == GONE && text.length() > 0){
            textVisibility = VISIBLE;
        } else if(composerText.getVisibility() == VISIBLE && text.length() > 0){
            textVisibility = VISIBLE;
        }
        composerText.setVisibility(textVisibility);
        this.setVisibility(textVisibility);
    }
}
