/*
 * Marks the typed word valid, never auto-corrects, and sets the input style to TYPING.
 */
package com.android.inputmethod.latin;

import java.util.List;

/** Suggestions that only echo what was typed: the strip shows nothing else for them. */
public class TypedSuggestions extends SuggestedWords {
    public TypedSuggestions(List<SuggestedWordInfo> words, SuggestedWordInfo typedWordInfo) {
        super(words, typedWordInfo, true, false, INPUT_STYLE_TYPING);
    }
}
