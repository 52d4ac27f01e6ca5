/*
 * Holds the English suggestion mode, which starts as SuggestedWords.EMPTY, and a test of which
 * code points belong to a word.
 */
package app.core;

import com.android.inputmethod.latin.SuggestedWords;

/** How English suggestions are offered, and which code points a suggestion may start with. */
public final class SuggestionConfig {
    public SuggestedWords suggestionMode = SuggestedWords.EMPTY;

    /** Letters, digits and the apostrophe make up words. */
    public boolean isAllowed(int codePoint) {
        // For example, 'a', '7' and an apostrophe pass, while '-' and a space do not.
        return Character.isLetterOrDigit(codePoint) || codePoint == '\'';
    }
}
