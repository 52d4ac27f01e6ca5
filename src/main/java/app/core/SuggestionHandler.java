/*
 * Turns English key events into edits. processSuggestionInput wraps each event chain in one batch
 * edit and sends each event to a separator, batch-word, functional-key or code-point handler.
 * Letters grow wordComposer and are mirrored as composing text. Separators, enter and the code key
 * commit the word through commitChosenWord, which records lastComposedWord and empties the
 * composer. spaceState carries an owed space from a picked word to the next input. startInput must
 * run first so connection talks to the current editor; the finish and reset calls clear the
 * composer and cached words.
 */
package app.core;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.DictionaryFacilitator;
import com.android.inputmethod.latin.NgramContext;
import com.android.inputmethod.latin.Suggest;
import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.SuggestionStrip;
import com.q9.qcodeinputmethod.qcodelatin.LatinIME;
import com.q9.qcodeinputmethod.qcodelatin.R;

import java.util.ArrayList;

/**
 * English typing: letters build the word being composed (shown as composing text), a separator
 * commits it (auto-corrected when the settings say so), backspace deletes, enter commits a line
 * break or runs the editor's action, and the strip gets the dictionary's words for the word.
 */
public final class SuggestionHandler {
    /** Space states: none, or a space owed before the next word (after a picked suggestion). */
    public static final int SPACE_STATE_NONE = 0;
    /**
     * Compared against spaceState: handleLetter, handleSeparator and beginComposition insert or
     * replace the owed space while this value is set.
     */
    public static final int SPACE_STATE_PHANTOM = 4;
    /**
     * Compared with the event's code point, so it matches the '\n' character; the other key codes
     * below are compared with the event's key code.
     */
    public static final int CODE_ENTER = 10;
    public static final int CODE_DELETE = -5;
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_TO_CODE = -22;
    /** Codes of the hardware keys down now (LatinIME's key release consumes them, as in InputProcessor). */
    public final java.util.TreeSet<Long> pressedKeys = new java.util.TreeSet<>();
    /** Commit types: the typed word, a picked suggestion, an auto-correction. */
    public static final int COMMIT_TYPE_USER_TYPED_WORD = 0;
    public static final int COMMIT_TYPE_MANUAL_PICK = 1;
    public static final int COMMIT_TYPE_DECIDED_WORD = 2;

    public final LatinIME ime;
    public final LatinIME owner;
    public final DictionaryFacilitator facilitator;
    public final Suggest suggest;
    /**
     * The word being composed. Each change rewrites the composing text to its typed word.
     */
    public final TextComposer wordComposer = new TextComposer();
    public final RichInputConnection connection;
    public InputWorker worker = InputWorker.EMPTY;
    public InputLogicHandler inputLogicHandler = new InputLogicHandler("InputLogicHandler");
    public SuggestionThreadHandler suggestionThreadHandler = new SuggestionThreadHandler("SuggestionThread");
    /**
     * Closing the session closes the facilitator's dictionaries.
     */
    public final AutoCloseable session;
    public final CompositionState composingState = new CompositionState();
    public final RecapitalizeStatus recapitalizeStatus = new RecapitalizeStatus();
    public final TransactionFlags transactionFlags = new TransactionFlags();
    public final ArrayList<KeyEventData> recentEvents = new ArrayList<>();
    public SuggestionStrip suggestionStrip;
    /** The words the strip shows now. */
    public SuggestedWords suggestedWords = SuggestedWords.EMPTY;
    /**
     * Set by every commit; cleared by resetComposingState(true) and by a backspace outside a word.
     */
    public LastComposedWord lastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
    public int spaceState;
    public int sequenceNumber;
    public int cursorPosition;
    public int keyboardUpdateState;
    public long lastUpdateTime;
    public Object pendingCommit;
    public Object pendingUpdate;
    public String wordBeingCorrectedByCursor;
    public String lastWord;
    public String lastSuggestion;
    private boolean committed;

    public SuggestionHandler(LatinIME ime, LatinIME owner, DictionaryFacilitator facilitator) {
        this.ime = ime;
        this.owner = owner;
        this.facilitator = facilitator;
        this.suggest = new Suggest(facilitator);
        this.connection = new RichInputConnection(ime);
        // The method reference serves as AutoCloseable.close().
        this.session = facilitator::closeDictionaries;
    }

    /** Handles one event (and the ones chained to it) inside one batch edit. */
    public InputTransaction processSuggestionInput(SettingsValues settings, KeyEventData event, int keyboardShiftMode,
                                                   int layoutId, LatinIME.LatinImeHandler handler, EditorInfo editorInfo) {
        // spaceState and the caps mode are captured before any event in the chain changes them.
        InputTransaction txn = new InputTransaction(settings, event, SystemClock.uptimeMillis(), spaceState,
                getActualCapsMode(settings, keyboardShiftMode));
        // All edits in the chain reach the editor as one batch; endBatchEdit below closes it.
        connection.beginBatchEdit();
        // Events are linked through nextEvent; a single event gives one pass.
        for (KeyEventData e = event; e != null; e = e.nextEvent) {
            if (e.type == KeyEventData.TYPE_SUGGESTION_PICKED && e.suggestedWordInfo != null) {
                // A picked single character (punctuation) is typed like its key.
                handleSeparator(settings, e.suggestedWordInfo.word, handler);
                txn.didAffectContents = true;
            } else if (e.type == KeyEventData.TYPE_SOFTWARE_GENERATED_STRING) {
                // The composing word is committed first, with the string recorded as its
                // separator. The string itself is then committed once, on the next line.
                handleBatchWord(settings, e.getTextToCommit().toString(), handler);
                connection.commitText(e.getTextToCommit(), 1);
                txn.didAffectContents = true;
            } else if (e.isFunctionalKeyEvent()) {
                handleFunctionalEvent(settings, e, txn);
            } else {
                handleCodePoint(settings, e, txn, keyboardShiftMode, editorInfo);
            }
        }
        connection.endBatchEdit();
        // Any change to the text asks the caller to refresh the strip.
        if (txn.didAffectContents) txn.updateSuggestions = true;
        return txn;
    }

    private void handleFunctionalEvent(SettingsValues settings, KeyEventData event, InputTransaction txn) {
        switch (event.keyCode) {
            case CODE_DELETE:
                // Backspace cancels an owed space, so no space appears before the next word.
                spaceState = SPACE_STATE_NONE;
                handleBackspace(settings, txn);
                break;
            case CODE_SHIFT:
                // The keyboard switcher changes the shift state; the word keeps its letters.
                break;
            case CODE_SWITCH_TO_CODE:
                // The English keyboard's code key: the word is committed, the code keyboard comes back.
                commitTyped(settings, "");
                ime.switchKeyboard(CODE_SWITCH_TO_CODE);
                break;
            default:
                break;
        }
    }

    private void handleCodePoint(SettingsValues settings, KeyEventData event, InputTransaction txn,
                                 int keyboardShiftMode, EditorInfo editorInfo) {
        int codePoint = event.codePoint;
        // Enter is tested first, so a newline is never treated as a separator.
        if (codePoint == CODE_ENTER) {
            handleEnter(settings, editorInfo);
        } else if (Character.isLetter(codePoint) || (codePoint == '\'' && wordComposer.isComposingWord())
                || (Character.isDigit(codePoint) && wordComposer.isComposingWord())) {
            // A letter always starts or extends a word; an apostrophe or digit only extends one.
            // "don" + "'" continues the word, while "'" or "2" typed on its own is committed as a
            // separator.
            handleLetter(settings, event, keyboardShiftMode);
        } else {
            // Character.toChars gives two chars for a supplementary code point, so an emoji is
            // committed whole.
            handleSeparator(settings, new String(Character.toChars(codePoint)), null);
        }
        txn.didAffectContents = true;
        // The shift state is refreshed after every code point, so the keyboard's shift follows the
        // new text.
        txn.requireShiftUpdate(InputTransaction.SHIFT_UPDATE_NOW);
    }

    private void handleLetter(SettingsValues settings, KeyEventData event, int keyboardShiftMode) {
        // The first letter of a new word: any owed space goes in first, and the composer is
        // cleared but keeps lastComposedWord. The caps mode is then fixed for the whole word.
        if (!wordComposer.isComposingWord()) {
            if (spaceState == SPACE_STATE_PHANTOM) insertPendingSpace(settings);
            resetComposingState(false);
            wordComposer.capitalizedMode = getActualCapsMode(settings, keyboardShiftMode);
        }
        int codePoint = event.codePoint;
        // A shifted or locked keyboard types capitals (shift for the first letter only).
        boolean locked = wordComposer.capitalizedMode == TextComposer.CAPS_MODE_MANUAL_SHIFT_LOCKED
                || wordComposer.capitalizedMode == TextComposer.CAPS_MODE_AUTO_SHIFT_LOCKED;
        // isComposingWord is still false for the first letter, so with auto-shift "h", "i" gives
        // "Hi", while a locked mode gives "HI".
        boolean shifted = wordComposer.capitalizedMode != TextComposer.CAPS_MODE_OFF && !wordComposer.isComposingWord();
        if (locked || shifted) codePoint = Character.toUpperCase(codePoint);
        spaceState = SPACE_STATE_NONE;
        // A fresh keypress event carries the possibly upper-cased code point and copies the rest
        // from the original.
        wordComposer.applyEvent(new KeyEventData(KeyEventData.TYPE_INPUT_KEYPRESS, null, codePoint, event.keyCode,
                event.x, event.y, null, event.flags, null, 0));
        // The whole typed word replaces the composing text each time.
        connection.setComposingText(wordComposer.getTypedWord(), 1);
    }

    /** Commits the word (auto-corrected when the settings say so), then the separator. */
    public void handleSeparator(SettingsValues settings, String separator, LatinIME.LatinImeHandler handler) {
        if (wordComposer.isComposingWord()) {
            // Only the word is committed here, with the separator recorded; the separator itself
            // is written at the end of this method.
            commitCurrentAutoCorrection(settings, separator);
        }
        // An empty separator skips this step but still clears spaceState below.
        if (spaceState == SPACE_STATE_PHANTOM && !separator.isEmpty()) {
            if (Character.isLetterOrDigit(separator.codePointAt(0))) {
                insertPendingSpace(settings);
            } else if (".,;:!?)".indexOf(separator.charAt(0)) >= 0 && connection.codePointBeforeCursor() == ' ') {
                // Punctuation right after a picked word takes the place of the space that followed it.
                connection.deleteTextBeforeCursor(1);
            }
        }
        spaceState = SPACE_STATE_NONE;
        connection.commitText(separator, 1);
    }

    private void handleEnter(SettingsValues settings, EditorInfo editorInfo) {
        // The word is committed as typed, not auto-corrected, with the newline recorded as its
        // separator.
        if (wordComposer.isComposingWord()) commitTyped(settings, "\n");
        spaceState = SPACE_STATE_NONE;
        // A null editorInfo means no action, so enter always types a newline then.
        int action = editorInfo == null ? EditorInfo.IME_ACTION_NONE : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        boolean noEnterAction = editorInfo != null && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0;
        // A real action runs only if the editor has not set IME_FLAG_NO_ENTER_ACTION and a
        // connection exists. A field with IME_ACTION_SEARCH searches; a multi-line field with the
        // flag gets "\n".
        if (action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED && !noEnterAction
                && connection.isConnected()) {
            connection.editorConnection.performEditorAction(action);
        } else {
            connection.commitText("\n", 1);
        }
    }

    private void handleBackspace(SettingsValues settings, InputTransaction txn) {
        txn.didDelete = true;
        txn.didAffectContents = true;
        txn.requireShiftUpdate(InputTransaction.SHIFT_UPDATE_NOW);
        // Inside a word, only the composer loses a character. When it becomes empty, the composing
        // text is cleared and finished, so no empty composing span is left behind.
        if (wordComposer.isComposingWord()) {
            wordComposer.applyEvent(new KeyEventData(KeyEventData.TYPE_INPUT_KEYPRESS, null, KeyEventData.NOT_A_CODE_POINT,
                    CODE_DELETE, -1, -1, null, 0, null, 0));
            if (wordComposer.isComposingWord()) {
                connection.setComposingText(wordComposer.getTypedWord(), 1);
            } else {
                connection.setComposingText("", 1);
                connection.finishComposingText();
            }
            // Returning here keeps the editor's text before the word untouched.
            return;
        }
        // Outside a word, the record of the last commit is dropped.
        lastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
        if (connection.hasSelection()) {
            // Committing an empty string replaces the selected text.
            connection.commitText("", 1);
            return;
        }
        // -1 means nothing before the cursor, so nothing is deleted. A surrogate pair gives a
        // charCount of 2, so an emoji goes in one press.
        int before = connection.codePointBeforeCursor();
        if (before != -1) {
            connection.deleteTextBeforeCursor(Character.charCount(before));
        }
    }

    /** A space owed after a picked word goes in before the next word (unless one is there). */
    public void insertPendingSpace(SettingsValues settings) {
        int before = connection.codePointBeforeCursor();
        // No space is added at the start of the field or after whitespace: after "hi\n" nothing is
        // inserted.
        if (before != -1 && !Character.isWhitespace(before)) {
            connection.commitText(" ", 1);
        }
        spaceState = SPACE_STATE_NONE;
    }

    private void commitCurrentAutoCorrection(SettingsValues settings, String separator) {
        // The strip refreshes only after a pause in typing: the word typed gets its own words now.
        ime.fetchSuggestions(SuggestedWords.INPUT_STYLE_TYPING, words -> suggestedWords = words);
        SuggestedWords.SuggestedWordInfo auto = suggestedWords.getAutoCorrection();
        String typed = wordComposer.getTypedWord();
        // A correction applies only when it is enabled, present and different from the typed word.
        // Typed "teh" with "the" offered commits "the" as a decided word. Typed "the" or null
        // settings commit the word as typed. The comparison is case-sensitive.
        if (settings != null && settings.autoCorrectionEnabled && auto != null && !auto.word.equals(typed)) {
            commitChosenWord(settings, auto.word, COMMIT_TYPE_DECIDED_WORD, separator);
        } else {
            commitTyped(settings, separator);
        }
    }

    /** A word typed while composing, before text from outside comes in. */
    public void handleBatchWord(SettingsValues settings, String text, LatinIME.LatinImeHandler handler) {
        // Only a word being composed is committed here; the incoming text is left for the caller
        // to commit.
        if (wordComposer.isComposingWord()) commitCurrentAutoCorrection(settings, text);
    }

    public void commitTyped(SettingsValues settings, String separator) {
        // With no word, nothing happens, so enter or the code key on an empty composer commits
        // nothing.
        if (!wordComposer.isComposingWord()) return;
        commitChosenWord(settings, wordComposer.getTypedWord(), COMMIT_TYPE_USER_TYPED_WORD, separator);
    }

    /** Commits the given text as the typed word. */
    public void commitTyped(String text, SettingsValues settings, int commitType) {
        // NOT_A_SEPARATOR is recorded and nothing is written after the text.
        commitChosenWord(settings, text, commitType, LastComposedWord.NOT_A_SEPARATOR);
    }

    /** Commits a chosen word in place of the composing text; a picked word gets its space. */
    public void commitText(SettingsValues settings, String word, int commitType, String separator) {
        commitChosenWord(settings, word, commitType, separator);
        // A picked word gets a trailing space; any other separator is only recorded.
        if (commitType == COMMIT_TYPE_MANUAL_PICK) {
            connection.commitText(" ", 1);
        }
    }

    private void commitChosenWord(SettingsValues settings, String word, int commitType, String separator) {
        // The typed text is read before the reset, so lastComposedWord keeps both forms, for
        // example "teh" typed and "the" committed.
        String typed = wordComposer.getTypedWord();
        connection.commitText(word, 1);
        lastComposedWord = new LastComposedWord(typed, word, separator);
        // The word enters user history with an empty n-gram context.
        addToUserHistory(settings, word, NgramContext.EMPTY);
        // After this, isComposingWord is false until the next letter.
        wordComposer.reset();
        lastWord = word;
        committed = true;
    }

    public void addToUserHistory(SettingsValues settings, String word, NgramContext ngramContext) {
        // An empty or null word never reaches the facilitator.
        if (!TextUtils.isEmpty(word)) facilitator.addToUserHistory(word);
    }

    public void markCommitted(boolean committed) {
        this.committed = committed;
    }

    public void finishComposing(SettingsValues settings, String separator) {
        commitTyped(settings, separator);
    }

    public void setComposingText(String word) {
        connection.setComposingText(word, 1);
    }

    /** Starts composing the word before the cursor again. */
    public void beginComposition(SettingsValues settings) {
        // Only the owed space is handled; the composer is left as it is.
        if (spaceState == SPACE_STATE_PHANTOM) insertPendingSpace(settings);
    }

    public int composerLength() {
        return wordComposer.getSize();
    }

    /** The editor's caps mode at the cursor when auto-caps is on (TextUtils.CAP_MODE_* bits). */
    public int getCurrentAutoCapsState(SettingsValues settings) {
        // 0 means no caps bits: auto-cap is off or no settings are given.
        if (settings == null || !settings.autoCap) return 0;
        EditorInfo ei = ime.getCurrentInputEditorInfo();
        // An editor with inputType 0 has no caps mode, so 0 is returned.
        if (ei == null || ei.inputType == 0) return 0;
        // The connection is rebound to the current editor before the caps query, so the mode comes
        // from the field now in use.
        connection.editorConnection = ime.getCurrentInputConnection();
        return connection.getCursorCapsMode(ei.inputType);
    }

    /** Recapitalizing a selection is not offered: -1. */
    public int getCurrentRecapitalizeState() {
        // Gives 0 while a recapitalize is active, else -1.
        return recapitalizeStatus.active ? 0 : -1;
    }

    /**
     * The caps mode a new word starts with: the keyboard's shift mode, or when the keyboard is
     * auto-shifted, what the editor's caps mode says.
     */
    public int getActualCapsMode(SettingsValues settings, int keyboardShiftMode) {
        // Manual shift modes pass through unchanged; only the auto-shifted mode asks the editor.
        if (keyboardShiftMode != TextComposer.CAPS_MODE_AUTO_SHIFTED) return keyboardShiftMode;
        int auto = getCurrentAutoCapsState(settings);
        // A characters-caps field locks caps for every letter; any other bit, such as words or
        // sentences, gives auto-shifted; no bits give off.
        if ((auto & TextUtils.CAP_MODE_CHARACTERS) != 0) return TextComposer.CAPS_MODE_AUTO_SHIFT_LOCKED;
        return auto != 0 ? TextComposer.CAPS_MODE_AUTO_SHIFTED : TextComposer.CAPS_MODE_OFF;
    }

    /** Asks for the words of the current word and shows them; an empty word shows none. */
    public void requestSuggestions(SettingsValues settings, boolean delayed, int keyboardMode) {
        if (!wordComposer.isComposingWord()) {
            // With no word, the strip is sent EMPTY and no lookup is made.
            ime.getInputHandler().postShowSuggestions(SuggestedWords.EMPTY, false);
            return;
        }
        // Results go to the strip through the input handler's post.
        ime.fetchSuggestions(SuggestedWords.INPUT_STYLE_TYPING,
                words -> ime.getInputHandler().postShowSuggestions(words, false));
    }

    /** Keeps the words and shows them in the strip of the current input view. */
    public void setSuggestions(SuggestedWords suggestions) {
        suggestedWords = suggestions;
        View root = ime.getInputView();
        // The strip is looked up on every call, because the input view may have been rebuilt. A
        // newly found strip gets the IME as its listener once.
        SuggestionStrip strip = root == null ? null : root.findViewById(R.id.suggestion_strip);
        if (strip != null && strip != suggestionStrip) {
            strip.setListener(ime);
            suggestionStrip = strip;
        }
        // When no strip has been found yet, the words are only stored.
        if (suggestionStrip != null) suggestionStrip.setSuggestions(suggestions);
    }

    public void onSettingsChanged(SettingsValues settings, int lastCursorMove) {
        applySettings(settings);
    }

    public void applySettings(SettingsValuesBase settings) {
        // The threshold is copied only while auto-correction is on; otherwise the previous
        // threshold stays. Other settings types are ignored.
        if (settings instanceof SettingsValues && ((SettingsValues) settings).autoCorrectionEnabled) {
            suggest.autoCorrectionThreshold = ((SettingsValues) settings).autoCorrectionThreshold;
        }
    }

    public void startInput(SettingsValues settings) {
        // Clears the word, the last commit, any owed space, the recent events and the cached
        // words, then binds the connection to the new editor.
        resetComposingState(true);
        spaceState = SPACE_STATE_NONE;
        recentEvents.clear();
        suggestedWords = SuggestedWords.EMPTY;
        connection.editorConnection = ime.getCurrentInputConnection();
    }

    /** The cursor moved away: drop the word being composed and the caches. */
    public void resetEntireInputState(int newSelStart, int newSelEnd, boolean clearSuggestionStrip) {
        // Read before the reset, which clears it; it tells the connection whether a composing span
        // was open.
        boolean wasComposing = wordComposer.isComposingWord();
        resetComposingState(true);
        if (clearSuggestionStrip) setSuggestions(SuggestedWords.EMPTY);
        // The word left behind stays as typed: its composing span ends.
        connection.resetCachesUponCursorMove(newSelStart, newSelEnd, wasComposing);
    }

    public boolean updateSelection(int newSelStart, int newSelEnd, boolean shouldFinishComposition) {
        // Returns the connection's own result.
        return connection.resetCachesUponCursorMove(newSelStart, newSelEnd, shouldFinishComposition);
    }

    public void resetComposingState() {
        resetComposingState(true);
    }

    public void resetComposingState(boolean alsoResetLastComposedWord) {
        // false keeps lastComposedWord, as handleLetter does when it starts a new word.
        wordComposer.reset();
        if (alsoResetLastComposedWord) lastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
    }

    /** Input finished: the word being composed is committed as typed. */
    public void finishInput() {
        // finishComposingText keeps the typed text in the editor; the composer is then emptied.
        if (wordComposer.isComposingWord()) connection.finishComposingText();
        resetComposingState(true);
        suggestedWords = SuggestedWords.EMPTY;
    }

    public void reset() {
        resetComposingState(true);
        spaceState = SPACE_STATE_NONE;
    }

    public void reset(SettingsValues settings) {
        reset();
    }

    /** Pending edit of the composing text (begin/end around a batch of changes). */
    public final class CompositionState {
        public boolean isRecapitalizing;
        public boolean isComposing;
        public int composingStart = -1;
        public Object cachedValue;

        public void beginComposing() {
            isComposing = true;
            // The selection start is saved before the batch opens; each beginComposing needs a
            // matching endComposing.
            composingStart = connection.expectedSelStart;
            connection.beginBatchEdit();
        }

        public void endComposing() {
            connection.endBatchEdit();
            isComposing = false;
        }
    }

    /** Shift-key recapitalizing of a selection (on/off only). */
    public static final class RecapitalizeStatus {
        public boolean enabled = true;
        public boolean active;
    }

    public static final class TransactionFlags {
        public boolean needsReset;
    }
}
