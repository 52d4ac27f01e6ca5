/*
 * Keeps the facilitator and threshold for the suggestion pass, and recases suggestions to match
 * how the word was typed, so a capitalized or all-caps typed word gets a matching suggestion.
 */
package com.android.inputmethod.latin;

import java.util.HashMap;
import java.util.Locale;

/** Holds what the suggestion pass needs: the dictionaries and the auto-correct threshold. */
public final class Suggest {
    /** Longest auto-correction (with a space) per language; languages not listed have no cap. */
    public static final HashMap<String, Integer> MAX_AUTO_CORRECTION_LENGTH = new HashMap<>();
    static {
        MAX_AUTO_CORRECTION_LENGTH.put("de", 12);
    }

    public final DictionaryFacilitator facilitator;
    public float autoCorrectionThreshold;

    public Suggest(DictionaryFacilitator facilitator) {
        this.facilitator = facilitator;
    }

    /** Receives the words of one suggestion pass. */
    public interface OnGetSuggestedWordsCallback {
        void onGetSuggestedWords(SuggestedWords suggestedWords);
    }

    /**
     * The suggestion recased as typed (all upper case, or the first letter) with the typed
     * trailing apostrophes put back.
     */
    public static SuggestedWords.SuggestedWordInfo getTransformedSuggestedWordInfo(
            SuggestedWords.SuggestedWordInfo info, Locale locale, boolean isAllUpperCase,
            boolean isFirstCharCapitalized, int trailingSingleQuotesCount) {
        StringBuilder sb = new StringBuilder(info.word.length());
        if (isAllUpperCase) {
            // All caps wins over a first-letter capital; toUpperCase can lengthen the word, e.g. a
            // German sharp s becomes two letters.
            sb.append(info.word.toUpperCase(locale));
        } else if (isFirstCharCapitalized && !info.word.isEmpty()) {
            // The first code point is cut whole, so a letter outside the basic plane is not split;
            // "hello" with a first capital and 2 quotes gives "Hello''".
            int first = info.word.offsetByCodePoints(0, 1);
            sb.append(info.word.substring(0, first).toUpperCase(locale)).append(info.word.substring(first));
        } else {
            sb.append(info.word);
        }
        for (int i = 0; i < trailingSingleQuotesCount; i++) {
            sb.append('\'');
        }
        // Score, flags, source and context carry over unchanged; only the text is new.
        return new SuggestedWords.SuggestedWordInfo(sb.toString(), info.prevWordsContext, info.score, info.flags,
                info.sourceDict, -1, -1);
    }
}
