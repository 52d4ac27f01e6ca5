/*
 * Tracks the word being composed. applyEvent runs each key event through the CombinerChain,
 * appends it to events, then rebuilds typedWordCache from the chain's composing text.
 * applyProcessedEvent recounts upper-case letters and digits and moves the in-word cursor to the
 * end, except after cursor-move events, which leave counts and cursor as they were. reset returns
 * every field to its empty state for the next word.
 */
package app.core;

import java.util.ArrayList;

/** The word being typed: its key events, its text, its caps state and the cursor inside it. */
public final class TextComposer {
    /** Caps modes (the keyboard's shift modes): 1/5 first letter upper case, 3/7 all upper case. */
    public static final int CAPS_MODE_OFF = 0;
    public static final int CAPS_MODE_MANUAL_SHIFTED = 1;
    public static final int CAPS_MODE_MANUAL_SHIFT_LOCKED = 3;
    public static final int CAPS_MODE_AUTO_SHIFTED = 5;
    public static final int CAPS_MODE_AUTO_SHIFT_LOCKED = 7;

    public final ArrayList<KeyEventData> events = new ArrayList<>();
    public final CombinerChain combinerChain = new CombinerChain();
    public int cursorPositionWithinWord;
    public int capitalizedMode;
    /** The word size when the batch (gesture) input started. */
    public int batchStartSize;
    public String rejectedBatchModeSuggestion;
    public BatchPointers inputPointers = new BatchPointers();
    private boolean batchMode;
    private boolean resumed;
    private int capsCount;
    private int digitsCount;
    private String typedWordCache = "";

    public String getTypedWord() {
        return typedWordCache;
    }

    public int getSize() {
        // Counts code points, not chars: a surrogate pair counts once, so an emoji followed by a
        // letter has length 3 but size 2.
        return typedWordCache.codePointCount(0, typedWordCache.length());
    }

    public boolean isComposingWord() {
        return getSize() > 0;
    }

    public boolean isBatchMode() { return batchMode; }
    public void setBatchMode(boolean batchMode) { this.batchMode = batchMode; }
    public boolean isResumed() { return resumed; }
    public void setResumed(boolean resumed) { this.resumed = resumed; }
    public int getCapsCount() { return capsCount; }
    public int getDigitsCount() { return digitsCount; }

    /** Only the first letter of the typed word is upper case. */
    public boolean isOnlyFirstCharCapitalized() {
        // Requires an upper-case first code point and exactly one upper-case letter in the whole
        // word. Hello gives true; HeLlo (capsCount 2) and hEllo give false.
        if (typedWordCache.isEmpty() || !Character.isUpperCase(typedWordCache.codePointAt(0))) return false;
        return capsCount == 1;
    }

    /** Hook before an event joins the list (nothing to do for plain key events). */
    public void prepareEvent() {}

    /** Adds one key event to the word. */
    public void applyEvent(KeyEventData event) {
        // The chain sees only the earlier events, because the new one is added after processing.
        // The raw event, not the processed one, is what joins the list.
        KeyEventData processed = combinerChain.processEvent(events, event);
        prepareEvent();
        events.add(event);
        applyProcessedEvent(processed);
    }

    /** Takes the chain's new text; the in-word cursor goes to the end after a key press. */
    public void applyProcessedEvent(KeyEventData event) {
        combinerChain.applyProcessedEvent(event);
        typedWordCache = combinerChain.getComposingWordWithCombiningFeedback().toString();
        if (event != null && event.type == KeyEventData.TYPE_CURSOR_MOVE) return;
        capsCount = 0;
        digitsCount = 0;
        // Walks the word by code point: Hé2 gives capsCount 1, digitsCount 1 and a cursor at 3.
        for (int i = 0; i < typedWordCache.length(); ) {
            int cp = typedWordCache.codePointAt(i);
            if (Character.isUpperCase(cp)) capsCount++;
            if (Character.isDigit(cp)) digitsCount++;
            i += Character.charCount(cp);
        }
        cursorPositionWithinWord = getSize();
    }

    public void reset() {
        events.clear();
        combinerChain.reset();
        typedWordCache = "";
        cursorPositionWithinWord = 0;
        capitalizedMode = CAPS_MODE_OFF;
        capsCount = 0;
        digitsCount = 0;
        batchMode = false;
        resumed = false;
        rejectedBatchModeSuggestion = null;
        // A fresh BatchPointers replaces the old object, so anyone still holding the previous one
        // keeps its points.
        inputPointers = new BatchPointers();
    }
}
