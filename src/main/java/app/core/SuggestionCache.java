/*
 * A process-wide slot holding the last candidate list. Its accessors lock on the instance, but the
 * Vector itself is handed out and stored by reference.
 */
package app.core;

import java.util.Vector;

/** The candidate words last offered (null when none are pending). */
public final class SuggestionCache {
    public static final SuggestionCache INSTANCE = new SuggestionCache();

    private Vector<String> suggestions;

    public synchronized Vector<String> getSuggestions() {
        return suggestions;
    }

    public synchronized void setSuggestions(Vector<String> suggestions) {
        this.suggestions = suggestions;
    }

    /**
     * The pending accessors read and write the same field as getSuggestions and setSuggestions.
     */
    public Vector<String> getPendingSuggestion() { return getSuggestions(); }

    public void setPendingSuggestion(Vector<String> pending) { setSuggestions(pending); }

    public synchronized void clear() {
        suggestions = null;
    }
}
