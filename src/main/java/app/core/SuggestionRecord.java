/*
 * Keeps one shared, mutable record of the last prediction; both fields stay null until a caller
 * assigns them.
 */
package app.core;

/** The last prediction shown: its first word and its auto-correction. */
public final class SuggestionRecord {
    public static final SuggestionRecord instance = new SuggestionRecord();

    public String primarySuggestion;
    public String secondarySuggestion;
}
