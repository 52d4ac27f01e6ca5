/*
 * Classifies code points as word separators or connectors by searching fixed strings. It also
 * records, from the resources' locale, whether the language puts spaces between words.
 */
package app.core;

import android.content.res.Resources;

import java.util.Arrays;

/** Which characters separate or join words, and how the current language spaces them. */
public final class CharFilter {
    private static final String WORD_SEPARATORS = " \n.,;:!?()[]{}<>\"@&|\uff0c\u3002\uff1f\uff01";
    private static final String WORD_CONNECTORS = "'-";

    public final int[] clusteringSymbols;
    public final boolean currentLanguageHasSpaces;
    public final String sentenceSeparatorAndSpace;

    public CharFilter(Resources resources) {
        // Sorted, as the callers search it with Arrays.binarySearch.
        int[] symbols = {'"', '\''};
        Arrays.sort(symbols);
        clusteringSymbols = symbols;
        String language = resources.getConfiguration().locale.getLanguage();
        // Chinese, Japanese and Thai write without spaces between words.
        currentLanguageHasSpaces = !("zh".equals(language) || "ja".equals(language) || "th".equals(language));
        // The separator is the same fixed text for every language, including those written without
        // spaces.
        sentenceSeparatorAndSpace = ". ";
    }

    public boolean isWordSeparator(int codePoint) {
        // indexOf with an int searches by code point, so characters beyond the basic plane can
        // match. A code point missing from the string gives -1, so it is not a separator.
        return WORD_SEPARATORS.indexOf(codePoint) >= 0;
    }

    public boolean isWordConnector(int codePoint) {
        return WORD_CONNECTORS.indexOf(codePoint) >= 0;
    }
}
