/*
 * Adapts a Decoder to the Dictionary contract: getSuggestions turns the decoder's prefix lookups
 * and near misses into entries tagged with this dictionary, and isValidWord asks the decoder
 * directly.
 */
package com.android.inputmethod.latin;

import com.google.android.keyboard.decoder.Decoder;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/** The main dictionary: a word list read by the decoder. */
public class BinaryDictionary extends Dictionary {
    protected final Decoder decoder;

    public BinaryDictionary(String type, Locale locale, Decoder decoder) {
        super(type, locale);
        this.decoder = decoder;
    }

    @Override
    public ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(String prefix, int max) {
        ArrayList<SuggestedWords.SuggestedWordInfo> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : decoder.lookup(prefix, max)) {
            // An exact match ranks over completions; completions may auto-correct.
            boolean exact = e.getKey().equalsIgnoreCase(prefix);
            // Flags hold the kind in the low byte and the auto-correct bit above it: a completion
            // gets 2 | 0x10000000 = 0x10000002, while an exact match (in any case) gets plain 1.
            int kind = exact ? SuggestedWords.SuggestedWordInfo.KIND_CORRECTION
                    : SuggestedWords.SuggestedWordInfo.KIND_COMPLETION | SuggestedWords.SuggestedWordInfo.KIND_FLAG_APPROPRIATE_FOR_AUTO_CORRECTION;
            out.add(new SuggestedWords.SuggestedWordInfo(e.getKey(), "", e.getValue(), kind, this, -1, -1));
        }
        // Near misses of the typed word (one edit away) are corrections that may auto-correct.
        for (Map.Entry<String, Integer> e : decoder.nearMisses(prefix, max)) {
            // Near misses come after the lookups and are not checked against them, so the same
            // word can appear twice; the constructor ignores the two -1 arguments.
            out.add(new SuggestedWords.SuggestedWordInfo(e.getKey(), "", e.getValue(), SuggestedWords.SuggestedWordInfo.KIND_CORRECTION
                    | SuggestedWords.SuggestedWordInfo.KIND_FLAG_APPROPRIATE_FOR_AUTO_CORRECTION, this, -1, -1));
        }
        return out;
    }

    @Override
    public boolean isValidWord(String word) {
        return decoder.contains(word);
    }
}
