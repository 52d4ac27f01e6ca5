/*
 * Keeps candidates and the child cells in step: setCandidates rebuilds both, and cell i shows
 * candidates.get(i). pick checks an index against the listener and the list before forwarding it,
 * so no tap reaches a listener before setKeyboardActionListener.
 */
package com.galtelio.fullcandidate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.InputListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of Chinese candidates above the keys. A tap on the n-th candidate (n = 0..8) picks it
 * through the keyboard listener's pickCandidate(n), the same path a Shift+digit pick takes.
 */
public class Q9CandidateView extends LinearLayout {
    public final List<String> candidates = new ArrayList<>();
    private InputListener listener;
    private EditorInfo editorInfo;

    public Q9CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setKeyboardActionListener(InputListener listener) {
        this.listener = listener;
    }

    public void setEditorInfo(EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
    }

    public void setSuggestionsVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the given candidates, one tappable cell each; an empty list clears the strip. */
    public void setCandidates(List<?> words) {
        // Both the list and the views are emptied first, so a null list leaves the strip blank.
        candidates.clear();
        removeAllViews();
        if (words != null) {
            for (Object word : words) {
                // String.valueOf turns a null element into the text "null" and any other object
                // into its toString.
                candidates.add(String.valueOf(word));
            }
        }
        for (int i = 0; i < candidates.size(); i++) {
            TextView cell = new TextView(getContext());
            cell.setText(candidates.get(i));
            cell.setTextSize(20);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(24, 8, 24, 8);
            // Copied to a final local because the lambda needs a fixed index for each cell.
            final int index = i;
            cell.setOnClickListener(v -> pick(index));
            addView(cell);
        }
    }

    /** The engine's candidates for this editor; the theme's colours stay those of the strip. */
    public void setSuggestions(List<?> words, EditorInfo editorInfo, app.core.ThemeSettings theme) {
        setEditorInfo(editorInfo);
        setCandidates(words);
    }

    public void pick(int index) {
        // Only the first nine cells pick: with twelve candidates, tapping the tenth (index 9) does
        // nothing.
        if (listener != null && index >= 0 && index < 9 && index < candidates.size()) {
            listener.pickCandidate(index);
        }
    }
}
