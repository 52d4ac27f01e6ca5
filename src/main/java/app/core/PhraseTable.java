/*
 * Mutable state of the phrase suggester. related both computes the suggestions and records the
 * text it was given and whether any suggestions were found.
 */
package app.core;

import java.util.Vector;

/**
 * Phrases (raw "phrase", one per line) and the association index; the related phrases of a
 * committed text are the phrases that start with it.
 */
public final class PhraseTable {
    public String prefix = "";
    public boolean active;
    public boolean dirty;
    public PageList pages;
    public Object engine;
    public Vector<String> phrases;
    public Vector candidateList;
    public PhraseIndex index;

    /** The phrases starting with text (without text itself), then the index's characters for its last character. */
    public Vector<String> related(String text) {
        Vector<String> result = new Vector<>();
        // Null or empty text returns an empty list and leaves prefix and active unchanged.
        if (text == null || text.isEmpty()) {
            return result;
        }
        if (phrases != null) {
            for (String phrase : phrases) {
                // For example, the text "ab" with the phrases "ab", "abc" and "abd" adds "c" and
                // "d"; "ab" itself is skipped because it is not longer than the text.
                if (phrase.length() > text.length() && phrase.startsWith(text)) {
                    result.add(phrase.substring(text.length()));
                }
            }
        }
        if (index != null) {
            for (char ch : index.lookup(text.charAt(text.length() - 1)).toCharArray()) {
                // Each index character is added only once, and it is skipped if a one-character
                // phrase suffix already supplied it.
                if (!result.contains("" + ch)) {
                    result.add("" + ch);
                }
            }
        }
        prefix = text;
        active = !result.isEmpty();
        return result;
    }
}
