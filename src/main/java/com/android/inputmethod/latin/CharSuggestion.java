/*
 * No typed word, not marked valid, never auto-corrects, and the input style stays NONE.
 */
package com.android.inputmethod.latin;

import java.util.ArrayList;

/** Single-character suggestions (punctuation): picking one types the character. */
public class CharSuggestion extends SuggestedWords {
    public CharSuggestion(ArrayList<SuggestedWordInfo> chars) {
        super(chars, null, false, false);
    }
}
