/*
 * Wraps the service's current InputConnection and mirrors each edit into local buffers, so the
 * keyboard can reason about the text around the cursor without asking the editor every time. Each
 * edit method first updates committedTextBeforeComposingText, composingText and the expected
 * selection, then forwards the edit only when an editor is connected, so the cache keeps changing
 * even with none. Batch edits are counted in nestLevel, and only the outermost begin and end reach
 * the editor; the outermost begin also refetches the connection. Cursor moves reported by the
 * editor go through resetCachesUponCursorMove, which clears the composing text and reloads the
 * text before the cursor.
 */
package app.core;

import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.NgramContext;

/**
 * The editor connection with a cache of what the keyboard expects the editor to hold: the text
 * committed before the composing text, the composing text, and the expected selection.
 */
public final class RichInputConnection implements PrivateCommandPerformer {
    private static final String TAG = "RichInputConnection";
    /**
     * Characters asked of the editor when the cache is refilled and when words are gathered for
     * the n-gram context.
     */
    private static final int LOOKBACK = 1024;
    /** How long a slow editor is treated as slow. */
    public static final long SLOW_INPUT_CONNECTION_PERSIST_MS = 10000L;
    /** Longest wait for the editor to answer. */
    public static final long MAX_WAIT_MS = 1000L;

    public final InputMethodService parent;
    public InputConnection editorConnection;
    public final StringBuilder committedTextBeforeComposingText = new StringBuilder();
    public final StringBuilder composingText = new StringBuilder();
    public int expectedSelStart = -1;
    public int expectedSelEnd = -1;
    /**
     * Set a full persist window before uptime zero; detectLaggyConnection overwrites it with the
     * uptime of each slow editor call.
     */
    public long lastSlowInputConnectionTime = -SLOW_INPUT_CONNECTION_PERSIST_MS;
    public long lastEditTime;
    /**
     * Depth of open batch edits; endBatchEdit ignores unmatched calls, so it never goes below
     * zero.
     */
    private int nestLevel;

    public RichInputConnection(InputMethodService parent) {
        this.parent = parent;
    }

    // --- the names the service uses for the same state ---
    public InputMethodService getService() { return parent; }
    public InputConnection getInputConnection() { return editorConnection; }
    public void setInputConnection(InputConnection ic) { editorConnection = ic; }
    public int getSelectionStart() { return expectedSelStart; }
    public void setSelectionStart(int v) { expectedSelStart = v; }
    public int getSelectionEnd() { return expectedSelEnd; }
    public void setSelectionEnd(int v) { expectedSelEnd = v; }
    public int getExpectedSelectionStart() { return expectedSelStart; }
    public int getExpectedSelectionEnd() { return expectedSelEnd; }

    public boolean isConnected() {
        return editorConnection != null;
    }

    public boolean hasSelection() {
        return expectedSelEnd != expectedSelStart;
    }

    public void beginBatchEdit() {
        if (++nestLevel == 1) {
            // Only the outermost begin refetches the connection, so nested edits share it; a null
            // connection leaves only the cache updating.
            editorConnection = parent.getCurrentInputConnection();
            if (isConnected()) editorConnection.beginBatchEdit();
        }
    }

    public void endBatchEdit() {
        if (nestLevel <= 0) return;
        // Only the end that closes the outermost batch reaches the editor: begin, begin, end, end
        // sends one begin and one end.
        if (--nestLevel == 0 && isConnected()) editorConnection.endBatchEdit();
    }

    public void beginBatch() { beginBatchEdit(); }
    public void endBatch() { endBatchEdit(); }

    /** Re-reads the text before the cursor into the cache. */
    public boolean reloadCache() {
        committedTextBeforeComposingText.setLength(0);
        editorConnection = parent.getCurrentInputConnection();
        // With no editor this returns the tail of the composing text, because the committed part
        // was just emptied, so the reload reports true.
        CharSequence before = getTextBeforeCursor(LOOKBACK);
        if (before == null) return false;
        committedTextBeforeComposingText.append(before);
        return true;
    }

    /**
     * The cursor moved to newSelStart..newSelEnd: forget the composing text (finishing it in the
     * editor if asked) and reload the cache. False when the editor did not answer.
     */
    public boolean resetCachesUponCursorMove(int newSelStart, int newSelEnd, boolean shouldFinishComposition) {
        expectedSelStart = newSelStart;
        expectedSelEnd = newSelEnd;
        composingText.setLength(0);
        boolean reloaded = reloadCache();
        if (!reloaded) Log.d(TAG, "Will try to retrieve text later.");
        // The editor finishes only when asked; the local composing text was dropped above either
        // way.
        if (isConnected() && shouldFinishComposition) editorConnection.finishComposingText();
        return reloaded;
    }

    public boolean syncSelection(int newSelStart, int newSelEnd, boolean shouldFinishComposition) {
        return resetCachesUponCursorMove(newSelStart, newSelEnd, shouldFinishComposition);
    }

    public boolean updateSelection(int newSelStart, int newSelEnd, boolean shouldFinishComposition) {
        return resetCachesUponCursorMove(newSelStart, newSelEnd, shouldFinishComposition);
    }

    public void commitText(CharSequence text, int newCursorPosition) {
        committedTextBeforeComposingText.append(text);
        // The composing text is replaced by text, so the cursor moves by the difference: 3
        // composing characters replaced by a 5-character commit move it 2 forward.
        expectedSelStart += text.length() - composingText.length();
        expectedSelEnd = expectedSelStart;
        composingText.setLength(0);
        lastEditTime = SystemClock.uptimeMillis();
        if (isConnected()) editorConnection.commitText(text, newCursorPosition);
    }

    public void setComposingText(CharSequence text, int newCursorPosition) {
        expectedSelStart += text.length() - composingText.length();
        expectedSelEnd = expectedSelStart;
        composingText.setLength(0);
        composingText.append(text);
        if (isConnected()) editorConnection.setComposingText(text, newCursorPosition);
    }

    public void finishComposingText() {
        committedTextBeforeComposingText.append(composingText);
        composingText.setLength(0);
        if (isConnected()) editorConnection.finishComposingText();
    }

    public void deleteTextBeforeCursor(int length) {
        int remaining = length;
        int composing = composingText.length();
        // Deletion takes composing text first, then committed text: length 5 with 3 composing
        // characters empties the composing text and drops 2 committed ones.
        if (composing > 0) {
            int cut = Math.min(remaining, composing);
            composingText.setLength(composing - cut);
            remaining -= cut;
        }
        int committed = committedTextBeforeComposingText.length();
        committedTextBeforeComposingText.setLength(Math.max(0, committed - remaining));
        // The caret moves back by the full length, clamped at zero, and any selection collapses
        // onto it.
        expectedSelStart = Math.max(0, expectedSelStart - length);
        expectedSelEnd = expectedSelStart;
        if (isConnected()) editorConnection.deleteSurroundingText(length, 0);
    }

    public void sendKeyEvent(KeyEvent keyEvent) {
        // Only key-down events change the cache; up events are still forwarded below.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (committedTextBeforeComposingText.length() > 0) {
                    committedTextBeforeComposingText.setLength(committedTextBeforeComposingText.length() - 1);
                }
                // Delete moves the caret back only when there is no selection and the caret is
                // past 0; a selection collapses to its start.
                if (expectedSelStart == expectedSelEnd && expectedSelStart > 0) expectedSelStart--;
                expectedSelEnd = expectedSelStart;
            } else if (keyEvent.getUnicodeChar() > 0) {
                // Keys whose getUnicodeChar is 0 skip this branch and leave the cache alone.
                committedTextBeforeComposingText.appendCodePoint(keyEvent.getUnicodeChar());
                expectedSelStart++;
                expectedSelEnd = expectedSelStart;
            }
        }
        if (isConnected()) editorConnection.sendKeyEvent(keyEvent);
    }

    /** The editor's text before the cursor; the cache when no editor is connected. */
    public CharSequence getTextBeforeCursor(int n) {
        if (isConnected()) return editorConnection.getTextBeforeCursor(n, 0);
        // Without an editor, the result is the last n characters of committed plus composing text:
        // n = 2 over "hello" gives "lo", and it is never null.
        String all = committedTextBeforeComposingText.toString() + composingText;
        return all.substring(Math.max(0, all.length() - n));
    }

    public CharSequence getTextAfterCursor() {
        return isConnected() ? editorConnection.getTextAfterCursor(1, 0) : null;
    }

    /** Reads before the cursor and remembers when the editor took longer than timeout. */
    public CharSequence getTextBeforeCursorAndDetectLaggyConnection(int operation, int n, int flags, long timeout) {
        if (!isConnected()) return null;
        long start = SystemClock.uptimeMillis();
        CharSequence text = editorConnection.getTextBeforeCursor(n, flags);
        detectLaggyConnection(operation, timeout, start);
        return text;
    }

    public void detectLaggyConnection(int operation, long timeout, long startTime) {
        // A call lasting timeout or longer marks the connection as slow; with MAX_WAIT_MS, a 1000
        // ms read counts.
        if (SystemClock.uptimeMillis() - startTime >= timeout) {
            Log.w(TAG, "Slow InputConnection, operation " + operation);
            lastSlowInputConnectionTime = SystemClock.uptimeMillis();
        }
    }

    /** Passes a private command to the editor (gesture consumers talk to it this way). */
    public boolean performPrivateCommand(String action, android.os.Bundle data) {
        return isConnected() && editorConnection.performPrivateCommand(action, data);
    }

    public int codePointBeforeCursor() {
        // Two chars can hold one surrogate pair, so a supplementary code point before the cursor
        // is read whole.
        CharSequence before = getTextBeforeCursor(2);
        if (TextUtils.isEmpty(before)) return -1;
        return Character.codePointBefore(before, before.length());
    }

    public int lastChar() {
        return codePointBeforeCursor();
    }

    /** The editor's caps mode at the cursor (TextUtils.CAP_MODE_* bits). */
    public int getCursorCapsMode(int inputType) {
        if (!isConnected()) return 0;
        return editorConnection.getCursorCapsMode(inputType);
    }

    /** The words before the cursor (up to n), most recent first. */
    public NgramContext getNgramContext(Object spacingAndPunctuations, int n) {
        // spacingAndPunctuations is not read; words are split on whitespace only.
        CharSequence before = getTextBeforeCursor(LOOKBACK);
        if (before == null) return NgramContext.EMPTY;
        String[] words = before.toString().trim().split("\\s+");
        // Blank text splits into one empty string, which counts as the beginning of a sentence; a
        // null read has already returned EMPTY instead.
        if (words.length == 0 || words[0].isEmpty()) return NgramContext.BEGINNING_OF_SENTENCE;
        int count = Math.min(n, words.length);
        NgramContext.WordInfo[] infos = new NgramContext.WordInfo[count];
        for (int i = 0; i < count; i++) {
            // Words are taken from the end: "the quick fox" with n = 2 yields fox, then quick.
            infos[i] = new NgramContext.WordInfo(words[words.length - 1 - i]);
        }
        // n, not count, is passed as the first argument, even when fewer words were found.
        return new NgramContext(n, infos);
    }

    /** How many batch edits are open (beginBatchEdit minus endBatchEdit). */
    public int getNestLevel() {
        return nestLevel;
    }
}
