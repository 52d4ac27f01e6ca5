/*
 * Holds one committed word as three immutable values. NOT_A_COMPOSED_WORD is a shared sentinel
 * with all three strings empty, so callers can test for "nothing committed" by identity instead of
 * by null.
 */
package app.core;

/** The word last committed: what was typed, what was committed and the separator after it. */
public final class LastComposedWord {
    /**
     * The empty separator means that no separator followed the word; the sentinel uses it too.
     */
    public static final String NOT_A_SEPARATOR = "";
    public static final LastComposedWord NOT_A_COMPOSED_WORD = new LastComposedWord("", "", NOT_A_SEPARATOR);

    public final String typedWord;
    public final CharSequence committedWord;
    public final String separatorString;

    public LastComposedWord(String typedWord, CharSequence committedWord, String separatorString) {
        this.typedWord = typedWord;
        this.committedWord = committedWord;
        this.separatorString = separatorString;
    }
}
