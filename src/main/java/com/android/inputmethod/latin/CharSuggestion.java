package com.android.inputmethod.latin;

import java.util.ArrayList;

/** Single-character suggestions (punctuation): picking one types the character. */
public class CharSuggestion extends SuggestedWords {
    public CharSuggestion(ArrayList<SuggestedWordInfo> chars) {
        super(chars, null, false, false);
    }

    public static CharSuggestion of(String... chars) {
        ArrayList<SuggestedWordInfo> list = new ArrayList<>();
        for (String c : chars) {
            list.add(new SuggestedWordInfo(c, "", Integer.MAX_VALUE, SuggestedWordInfo.KIND_PUNCTUATION, Dictionary.TYPED, -1, -1));
        }
        return new CharSuggestion(list);
    }
}
