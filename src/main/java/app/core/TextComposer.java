package app.core;

import java.util.ArrayList;

/** The word being typed: its key events, its text, its caps state and the cursor inside it. */
public final class TextComposer {
    /** Caps modes: 0 off, 1/5 all upper case (locked), 3/7 first letter upper case (shifted). */
    public static final int CAPS_MODE_OFF = 0;
    public static final int CAPS_MODE_MANUAL_SHIFT_LOCKED = 1;
    public static final int CAPS_MODE_MANUAL_SHIFTED = 3;
    public static final int CAPS_MODE_AUTO_SHIFT_LOCKED = 5;
    public static final int CAPS_MODE_AUTO_SHIFTED = 7;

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

    public boolean isAllUpperCase() {
        if (getSize() <= 1) {
            return capitalizedMode == CAPS_MODE_MANUAL_SHIFT_LOCKED || capitalizedMode == CAPS_MODE_AUTO_SHIFT_LOCKED;
        }
        return capsCount == getSize();
    }

    /** Hook before an event joins the list (nothing to do for plain key events). */
    public void prepareEvent() {}

    /** Adds one key event to the word. */
    public void applyEvent(KeyEventData event) {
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
        for (int i = 0; i < typedWordCache.length(); ) {
            int cp = typedWordCache.codePointAt(i);
            if (Character.isUpperCase(cp)) capsCount++;
            if (Character.isDigit(cp)) digitsCount++;
            i += Character.charCount(cp);
        }
        cursorPositionWithinWord = getSize();
    }

    /** Takes a whole word (a resumed or picked word) as if typed. */
    public void setComposingWord(CharSequence word) {
        reset();
        for (int i = 0; i < word.length(); ) {
            int cp = Character.codePointAt(word, i);
            applyEvent(new KeyEventData(KeyEventData.TYPE_INPUT_KEYPRESS, null, cp, 0, -1, -1, null, 0, null, 0));
            i += Character.charCount(cp);
        }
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
        inputPointers = new BatchPointers();
    }
}
