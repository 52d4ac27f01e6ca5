package app.core;

/** The word last committed, kept so a backspace right after can revert an auto-correction. */
public final class LastComposedWord {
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

    /** Revertible when the committed word differs from what was typed. */
    public boolean canRevertCommit() {
        return this != NOT_A_COMPOSED_WORD && !typedWord.equals(committedWord.toString());
    }
}
