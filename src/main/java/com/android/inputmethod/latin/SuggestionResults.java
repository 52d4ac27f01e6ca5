/*
 * A plain ArrayList with two extras: a sentence-start flag fixed at construction, and a confidence
 * flag that starts false and that any holder may set.
 */
package com.android.inputmethod.latin;

import java.util.ArrayList;

/** The dictionaries' answer for one typed word, best first. */
public final class SuggestionResults extends ArrayList<SuggestedWords.SuggestedWordInfo> {
    public final boolean isBeginningOfSentence;
    public boolean firstSuggestionExceedsConfidenceThreshold;

    public SuggestionResults(boolean isBeginningOfSentence) {
        this.isBeginningOfSentence = isBeginningOfSentence;
    }

    public SuggestedWords.SuggestedWordInfo first() {
        // Returns null when empty instead of throwing.
        return isEmpty() ? null : get(0);
    }
}
