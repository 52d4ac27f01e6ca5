/*
 * Base of every word source: subclasses answer prefix lookups and membership, and close does
 * nothing unless overridden.
 */
package com.android.inputmethod.latin;

import java.util.ArrayList;
import java.util.Locale;

/** A source of words; each suggestion names the dictionary it came from. */
public abstract class Dictionary {
    /** Source of the words the user typed (no dictionary). */
    public static final Dictionary TYPED = new Dictionary("user_typed", null) {
        // TYPED is only a source tag: it yields no suggestions, accepts no word, and its locale is
        // null.
        @Override public ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(String prefix, int max) {
            return new ArrayList<>();
        }
        @Override public boolean isValidWord(String word) {
            return false;
        }
    };

    /**
     * type and locale are fixed at construction; locale may be null, as it is for TYPED.
     */
    public final String type;
    public final Locale locale;

    protected Dictionary(String type, Locale locale) {
        this.type = type;
        this.locale = locale;
    }

    /** Words that complete prefix, best first. */
    public abstract ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(String prefix, int max);

    public abstract boolean isValidWord(String word);

    public void close() {}
}
