/*
 * Renders a SuggestedWords as up to three equal-width text buttons and forwards a tap on one to
 * the listener as commitSuggestion. setSuggestions rebuilds all children each time and keeps the
 * list for getSuggestedWords.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The strip of word suggestions above the keys: one button per word, best first. */
public class SuggestionStrip extends LinearLayout {
    /** What the strip tells the service. */
    public interface Listener {
        void onSuggestContactsAccepted();

        void commitSuggestion(SuggestedWords.SuggestedWordInfo info);
    }

    public static final int MAX_SHOWN = 3;

    public int layoutMode;
    private Listener listener;
    private SuggestedWords suggestedWords = SuggestedWords.EMPTY;

    public SuggestionStrip(Context context) {
        this(context, null);
    }

    public SuggestionStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public SuggestedWords getSuggestedWords() {
        return suggestedWords;
    }

    /** Shows the words (the typed word stays out unless it is all there is); empty clears. */
    public void setSuggestions(SuggestedWords words) {
        suggestedWords = words;
        removeAllViews();
        // The kind sits in the low byte, so masking with 0xff ignores the auto-correct bit.
        boolean typedFirst = words.size() > 1
                && (words.getInfo(0).flags & 0xff) == SuggestedWords.SuggestedWordInfo.KIND_TYPED;
        int start = typedFirst ? 1 : 0;
        // The child count caps the loop, so at most MAX_SHOWN buttons appear whatever the start
        // index.
        for (int i = start; i < words.size() && getChildCount() < MAX_SHOWN; i++) {
            final SuggestedWords.SuggestedWordInfo info = words.getInfo(i);
            TextView view = new TextView(getContext());
            view.setText(info.word);
            view.setGravity(Gravity.CENTER);
            // Zero width with weight 1 splits the strip equally among the buttons.
            view.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            view.setOnClickListener(v -> {
                // Each click commits the entry captured for its own button; with no listener, the
                // tap does nothing.
                if (listener != null) listener.commitSuggestion(info);
            });
            addView(view);
        }
    }
}
