/*
 * A BinaryDictionary over a new empty Decoder that grows one word at a time; the name and path are
 * only stored and returned.
 */
package com.android.inputmethod.latin;

import com.google.android.keyboard.decoder.Decoder;

import java.util.Locale;

/** A dictionary the program adds words to (user history, personalization). */
public class ExpandableBinaryDictionary extends BinaryDictionary {
    public final String dictName;
    public final String filePath;

    public ExpandableBinaryDictionary(String type, Locale locale, String dictName, String filePath) {
        super(type, locale, new Decoder());
        this.dictName = dictName;
        this.filePath = filePath;
    }

    /** Counts one more use of the word. */
    public void addWord(String word) {
        int f = decoder.getFrequency(word);
        // A negative frequency means the word is absent: a new word starts at 1, and a word at 2
        // goes to 3.
        decoder.add(word, f < 0 ? 1 : f + 1);
    }

    public String getDictName() {
        return dictName;
    }

    public String getFilePath() {
        return filePath;
    }

    /** Runs a task against this dictionary (closing, clearing). */
    public void runTask(Runnable task) {
        // Runs synchronously on the caller's thread.
        task.run();
    }
}
