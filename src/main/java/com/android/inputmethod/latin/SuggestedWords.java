/*
 * Snapshot of one suggestion pass: a copy of the entries, the typed word's entry, and flags for
 * validity, auto-correction and input style. SuggestedWordInfo is one entry, with its kind in the
 * low byte of flags and the auto-correct bit above it, and removeDups tidies a list of entries.
 * Index 0 is taken to be the typed word, which is why getAutoCorrection reads index 1.
 */
package com.android.inputmethod.latin;

import android.text.TextUtils;
import android.view.inputmethod.CompletionInfo;

import java.util.ArrayList;
import java.util.List;

/** The words the strip shows, best first; the typed word leads when it is kept. */
public class SuggestedWords {
    public static final int INPUT_STYLE_NONE = 0;
    public static final int INPUT_STYLE_TYPING = 1;
    public static final int INPUT_STYLE_PREDICTION = 6;
    /**
     * Both prediction styles count for isPrediction; NONE is the default of the short constructor.
     */
    public static final int INPUT_STYLE_BEGINNING_OF_SENTENCE_PREDICTION = 7;

    public static final SuggestedWords EMPTY = new SuggestedWords(new ArrayList<>(), null, false, false);

    public final ArrayList<SuggestedWordInfo> words;
    public final SuggestedWordInfo typedWordInfo;
    public final boolean typedWordValid;
    public final boolean willAutoCorrect;
    public final int inputStyle;

    public SuggestedWords(List<SuggestedWordInfo> words, SuggestedWordInfo typedWordInfo, boolean typedWordValid,
                          boolean willAutoCorrect) {
        this(words, typedWordInfo, typedWordValid, willAutoCorrect, INPUT_STYLE_NONE);
    }

    public SuggestedWords(List<SuggestedWordInfo> words, SuggestedWordInfo typedWordInfo, boolean typedWordValid,
                          boolean willAutoCorrect, int inputStyle) {
        // Copied, so later changes to the caller's list do not reach this object.
        this.words = new ArrayList<>(words);
        this.typedWordInfo = typedWordInfo;
        this.typedWordValid = typedWordValid;
        this.willAutoCorrect = willAutoCorrect;
        this.inputStyle = inputStyle;
    }

    public int size() {
        return words.size();
    }

    public boolean isEmpty() {
        return words.isEmpty();
    }

    /** The word at index, or null past the end. */
    public String getWord(int index) {
        // Past the end gives null, but a negative index still throws from ArrayList.get.
        return index < words.size() ? words.get(index).word : null;
    }

    public SuggestedWordInfo getInfo(int index) {
        return words.get(index);
    }

    public boolean isPrediction() {
        return inputStyle == INPUT_STYLE_PREDICTION || inputStyle == INPUT_STYLE_BEGINNING_OF_SENTENCE_PREDICTION;
    }

    /** The word auto-correct commits on a separator: the first after the typed word. */
    public SuggestedWordInfo getAutoCorrection() {
        // Null unless auto-correct is on and at least two entries exist; with [typed, fix] it
        // returns fix.
        return willAutoCorrect && words.size() > 1 ? words.get(1) : null;
    }

    /** One suggestion: the word, its score and kind, and the dictionary it came from. */
    public static class SuggestedWordInfo {
        public static final int KIND_TYPED = 0;
        public static final int KIND_CORRECTION = 1;
        public static final int KIND_COMPLETION = 2;
        public static final int KIND_APP_DEFINED = 6;
        /**
         * Kinds fit in the low byte (the strip masks flags with 0xff), and this bit lies far above
         * them, so it can be OR-ed onto any kind.
         */
        public static final int KIND_FLAG_APPROPRIATE_FOR_AUTO_CORRECTION = 0x10000000;

        public final String word;
        public final String prevWordsContext;
        public final int score;
        public final int flags;
        public final Dictionary sourceDict;
        public final CompletionInfo completion;

        public SuggestedWordInfo(String word, String prevWordsContext, int score, int flags, Dictionary sourceDict,
                                 int indexOfTouchPointOfSecondWord, int autoCommitFirstWordConfidence) {
            this.word = word;
            this.prevWordsContext = prevWordsContext;
            this.score = score;
            this.flags = flags;
            this.sourceDict = sourceDict;
            this.completion = null;
        }

        /** A completion the editor offered. */
        public SuggestedWordInfo(CompletionInfo info) {
            this.word = info.getText().toString();
            this.prevWordsContext = "";
            // The maximum score puts an editor completion ahead of every dictionary word in a
            // score sort; its flags carry no auto-correct bit.
            this.score = Integer.MAX_VALUE;
            this.flags = KIND_APP_DEFINED;
            this.sourceDict = Dictionary.TYPED;
            this.completion = info;
        }

        public String getText() {
            return word;
        }

        @Override
        public String toString() {
            return word;
        }

        /**
         * Drops later duplicates of words (and entries equal to the typed word). Returns the index
         * the typed word had in the list, -1 if absent.
         */
        public static int removeDups(String typedWord, List<SuggestedWordInfo> list) {
            int first = -1;
            // A null or empty typed word skips the search, so first stays -1 and nothing is
            // removed for it.
            if (!TextUtils.isEmpty(typedWord)) {
                for (int i = 0; i < list.size(); i++) {
                    if (typedWord.equals(list.get(i).word)) {
                        first = i;
                        break;
                    }
                }
            }
            // The typed word goes before the others' duplicates, so its index still holds.
            if (first > -1) {
                // Every copy of the typed word goes, including the one at first; the returned
                // index is its position before removal.
                list.removeIf(info -> typedWord.equals(info.word));
            }
            for (int i = 0; i < list.size(); i++) {
                String w = list.get(i).word;
                // Scanning j from the end keeps indices valid while removing after i: [a, b, a, c,
                // b] becomes [a, b, c].
                for (int j = list.size() - 1; j > i; j--) {
                    if (w.equals(list.get(j).word)) list.remove(j);
                }
            }
            return first;
        }
    }
}
