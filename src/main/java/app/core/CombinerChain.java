/*
 * Keeps the composing text in a StringBuilder and updates it one event at a time. processEvent and
 * findEntry return the event unchanged, so applyProcessedEvent alone changes state. The composing
 * word is returned as the live builder, so callers see later edits, and reset empties it.
 */
package app.core;

import java.util.ArrayList;

/** Turns key events into the typed text (no dead keys here: each event is taken as it is). */
public final class CombinerChain {
    private final StringBuilder text = new StringBuilder();

    public KeyEventData processEvent(ArrayList<KeyEventData> previousEvents, KeyEventData event) {
        return event;
    }

    public KeyEventData findEntry(ArrayList<KeyEventData> previousEvents, KeyEventData event) {
        return processEvent(previousEvents, event);
    }

    /** Adds the event's character to the text, or removes the last one for a delete (-5). */
    public void applyProcessedEvent(KeyEventData event) {
        if (event == null) return;
        if (event.keyCode == SuggestionHandler.CODE_DELETE) {
            int len = text.length();
            // Removes a whole code point, so a character stored as a surrogate pair goes in one
            // delete; for example, two ASCII letters followed by one supplementary character
            // shrink back to the two letters.
            if (len > 0) text.delete(Character.offsetByCodePoints(text, len, -1), len);
        } else if (event.codePoint > 0) {
            // An event with a zero or negative code point and no delete key code leaves the text
            // unchanged.
            text.appendCodePoint(event.codePoint);
        }
    }

    public CharSequence getComposingWordWithCombiningFeedback() {
        return text;
    }

    public void reset() {
        text.setLength(0);
    }
}
