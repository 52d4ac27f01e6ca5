/*
 * Immutable list of previous words in which a marker entry can stand for a sentence start; only
 * the first entry is checked for it.
 */
package com.android.inputmethod.latin;

/** The words before the one being typed. */
public final class NgramContext {
    public static final NgramContext EMPTY = new NgramContext(0, new WordInfo[0]);
    /** Context at the beginning of a sentence. */
    public static final NgramContext BEGINNING_OF_SENTENCE = new NgramContext(0, new WordInfo[] { WordInfo.BEGINNING_OF_SENTENCE });

    public final int maxPrevWordCount;
    public final WordInfo[] prevWordsInfo;

    public NgramContext(int maxPrevWordCount, WordInfo[] prevWordsInfo) {
        this.maxPrevWordCount = maxPrevWordCount;
        this.prevWordsInfo = prevWordsInfo;
    }

    public boolean isBeginningOfSentence() {
        // EMPTY has no entries, so it is not a sentence start; a marker anywhere but index 0 is
        // ignored.
        return prevWordsInfo.length > 0 && prevWordsInfo[0].isBeginningOfSentence;
    }

    public static final class WordInfo {
        public static final WordInfo BEGINNING_OF_SENTENCE = new WordInfo(null, true);
        public final CharSequence word;
        public final boolean isBeginningOfSentence;

        public WordInfo(CharSequence word) {
            this(word, false);
        }

        /**
         * Private, so the only marker is the shared constant with a null word; public construction
         * always gives a plain word.
         */
        private WordInfo(CharSequence word, boolean beginning) {
            this.word = word;
            this.isBeginningOfSentence = beginning;
        }
    }
}
