/*
 * Turns keyboard events into edits for an input method whose main mode looks typed codes up in a
 * UTF-16LE table held by the shared EmojiTextParser. onKeyEvent opens a batch edit, walks the
 * chain of events and routes each one. Table keys, space, delete and the two wildcard keys go to
 * handleCharacterCommit, events carrying text are committed directly, functional keys run their
 * switch, and other characters go to handleCharacterEvent. handleCharacterCommit builds candidates
 * from the table, and handleCandidateSelection commits or expands one and offers related phrases.
 * The parser, the SuggestionCache and suggestionList are shared by these paths, and lastSpaceTime,
 * consecutiveDeletes and revertText carry state from one key to the next.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.app.AlertDialog;

import com.android.inputmethod.latin.common.StringUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.q9.qcodeinputmethod.qcodelatin.LatinIME;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;
import java.util.UUID;
import java.util.Vector;

import static app.core.SuggestionHandler.CODE_DELETE;
import static app.core.SuggestionHandler.CODE_ENTER;
import static app.core.SuggestionHandler.CODE_SWITCH_TO_CODE;

// Handles key events, table code lookup, candidate commits and backspace for the input method.
public final class InputProcessor implements DialogHost, com.galtelio.permissions.Permissions.Callbacks, StorageCallbacks, EmojiTextParser.EmojiHost {
    /**
     * Starts at -100 and is read both as a gate and as a divisor. handleCharacterCommit does its
     * table work only when it is 97. handleCandidateSelection divides by it when choosing the
     * entry to learn, and adds 97 minus it to prediction indexes. The conversion path maps
     * characters only while it is above 2. Because it is static, every instance sees the same
     * value.
     */
    public static int keyOffset = -100;
    /**
     * Conversion table read by handleCandidateSelection as big-endian two-byte entries, one per
     * character from U+4E00 onward. applySettings loads it through tableLoader when it is null,
     * and again whenever word prediction was already on. Being static, one load serves every
     * instance.
     */
    public static byte[] keyTable;
    /**
     * Text of the last committed candidate when settings.rememberLastOutput is on; resetComposing
     * sets it to the empty string.
     */
    public String lastOutput;
    /**
     * Uptime of the previous onKeyEvent call. A delete arriving more than 200 ms after it, or any
     * key other than delete, resets consecutiveDeletes, so the count measures one unbroken run of
     * fast deletes.
     */
    public long lastKeyTime;
    /**
     * Incremented by each backspace that reaches the deleting path of handleBackspace. Once it
     * passes 20, each press sends two KEYCODE_DEL presses, so the 21st delete of a fast run
     * removes two characters.
     */
    public int consecutiveDeletes;
    public TableLoader tableLoader = new TableLoader();
    /**
     * Bit set built by applySettings from the current settings: 2, 16, 32, 256 and 4096 are the
     * bits it can hold.
     */
    public int settingFlags;
    /**
     * Timestamp of the last space typed through handleCharacterEvent. onKeyEvent zeroes it for any
     * non-space event, and both the double-space conversion and its revert zero it too, so only
     * two spaces typed back to back within doubleSpacePeriodTimeout become a sentence separator.
     */
    public long lastSpaceTime;
    /**
     * handleCharacterEvent sets it to 0, to 1 after a double-space conversion, or to 4 after
     * punctuation usually followed by a space or a closing quote; handleBackspace sets it to 0.
     * The next onKeyEvent and handleCandidateSelection pass it into their new InputTransaction.
     */
    public int lastActionType;
    /**
     * Text that a single backspace removes whole while it still sits just before the cursor.
     * handleBackspace clears it once used, and onKeyEvent clears it after any key other than
     * delete.
     */
    public String revertText;
    public InputState state = InputState.IDLE;
    /** The state of the engine that started last (LatinIME sets it from stateProvider). */
    public static InputState sharedState;
    /**
     * Reads state at each call instead of capturing its value, so whoever holds the supplier sees
     * later changes to state.
     */
    public final java.util.function.Supplier<InputState> stateProvider = () -> state;
    /** Names the app in the titles of server-message dialogs. */
    public final AppNameProvider appNameProvider = new AppNameProvider();
    public final TreeSet<Long> pressedKeys = new TreeSet<>();
    /**
     * Mirror of the candidates or predictions on display. handleCharacterCommit reads its size: a
     * comma with two or more entries picks entry 1, a period with three or more picks entry 2, and
     * with useSuggestionList an empty list makes space type a plain space. Most key paths clear
     * it.
     */
    public final ArrayList suggestionList = new ArrayList();
    public boolean dynaPending = false;
    /**
     * Recomputed on each space in handleCharacterCommit; true means the space commits candidate 0
     * instead of typing a space.
     */
    public boolean shouldAutoSpace = true;
    /**
     * Copied from settings in applySettings and passed to CodeFormatter when commitCurrentWord
     * shows the typed codes.
     */
    public boolean dynaEnabled = false;
    /**
     * Copied from settings in applySettings; when it was already true at the start of that call,
     * keyTable is loaded again and dynaPending is set.
     */
    public boolean wordPredictionEnabled = false;
    /** Reads the association index ugbaso1910 instead of ub5_aso_no_code2_bin. */
    public boolean useAlternateIndex = false;
    /** The candidate list the table parser and the phrase table share. */
    public final Vector candidateList = new Vector();
    /**
     * primaryIme receives the edits, dialogs, keyboard switches and permission checks;
     * secondaryIme only gets the formatted code text and candidate view resets.
     */
    public final LatinIME primaryIme;
    public final LatinIME secondaryIme;
    /**
     * Created per instance over primaryIme. onKeyEvent and handleCandidateSelection wrap all their
     * edits on it between beginBatchEdit and endBatchEdit.
     */
    public final RichInputConnection inputConnection;
    public final SuggestionCache suggestionCache;
    public final EmojiTextParser tableParser;
    /** The message boxes LatinIME hands the engine at its start. */
    public MessageBoxManager messageBoxes;

    /** The code being composed (the table parser's state). */
    public EmojiTextParser getWordComposer() { return tableParser; }

    /** The suggestions waiting to be shown. */
    public SuggestionCache getSuggestionState() { return suggestionCache; }
    public final PunctuationRules punctuationRules;
    public final ContextHolder contextHolder;
    public final DialogController dialogController;
    public final StartupNotice startupNotice;

    /**
     * Keeps both services. The suggestion cache, table parser, punctuation rules, context holder
     * and dialog controller are the INSTANCE singletons of their classes, so two processors share
     * their typed codes, candidates and pending messages, while the input connection and startup
     * notice belong to this one.
     */
    public InputProcessor(LatinIME primaryIme, LatinIME secondaryIme) {
        this.primaryIme = primaryIme;
        this.secondaryIme = secondaryIme;
        this.inputConnection = new RichInputConnection(primaryIme);
        this.suggestionCache = SuggestionCache.INSTANCE;
        this.tableParser = EmojiTextParser.INSTANCE;
        this.punctuationRules = PunctuationRules.INSTANCE;
        this.contextHolder = ContextHolder.INSTANCE;
        this.dialogController = DialogController.INSTANCE;
        this.startupNotice = new StartupNotice(primaryIme, this);
    }

    /**
     * Types one character outside table lookup. Letters and other non-separators go straight out,
     * after an automatic space when spaceState is 4 and the character is not a word connector.
     * Separators and OTHER_SYMBOL characters first decide whether an automatic space goes before
     * them, then whether a space completes a double-space period, and finally record lastSpaceTime
     * or lastActionType before the character is sent.
     */
    public final void handleCharacterEvent(KeyEventData event, InputTransaction transaction) {
        boolean performedDoubleSpace = false;
        lastActionType = 0;
        SettingsValues settings = transaction.settingsValues;
        CharFilter charFilter = settings.charFilter;
        int codePoint = event.codePoint;
        boolean isSeparator = charFilter.isWordSeparator(codePoint);
        RichInputConnection connection = inputConnection;
        int spaceState = transaction.spaceState;
        // OTHER_SYMBOL characters and word separators take the punctuation path below.
        if (!isSeparator && Character.getType(codePoint) != Character.OTHER_SYMBOL) {
            if (4 == spaceState) {
                CharFilter filter = settings.charFilter;
                if (!filter.isWordConnector(codePoint)) {
                    maybeInsertAutoSpace(settings);
                }
            }
            if (isSwapEligible(event, transaction)) {
                connection.getClass();
            }
            sendCharacter(settings, codePoint);
            transaction.updateSuggestions = true;
            return;
        }
        // Languages written without spaces drop the space itself, while the double-space check and
        // the lastSpaceTime update still run for it.
        boolean skipSpace = 32 == codePoint && !settings.charFilter.currentLanguageHasSpaces;
        isSwapEligible(event, transaction);
        boolean insideQuote;
        // A double quote counts as closing when the committed text puts it inside an open quote or
        // right after a digit. A closing quote gets no automatic space before it and sets
        // lastActionType to 4 at the end.
        if (34 == codePoint && StringUtils.isInsideDoubleQuoteOrAfterDigit(connection.committedTextBeforeComposingText)) {
            insideQuote = true;
        } else {
            insideQuote = false;
        }
        boolean needsPrecedingSpace;
        // Only spaceState 4 can add a space before the character. A clustering symbol typed right
        // after another clustering symbol gets no space, so a run of such symbols stays together;
        // in the other cases isUsuallyPrecededBySpace decides.
        if (4 == spaceState) {
            if (34 == codePoint) {
                needsPrecedingSpace = !insideQuote;
            } else if (Arrays.binarySearch(settings.charFilter.clusteringSymbols, codePoint) >= 0) {
                connection.getClass();
                if (Arrays.binarySearch(settings.charFilter.clusteringSymbols, connection.codePointBeforeCursor()) >= 0) {
                    needsPrecedingSpace = false;
                } else {
                    needsPrecedingSpace = settings.isUsuallyPrecededBySpace(codePoint);
                }
            } else {
                needsPrecedingSpace = settings.isUsuallyPrecededBySpace(codePoint);
            }
        } else {
            needsPrecedingSpace = false;
        }
        if (needsPrecedingSpace) {
            maybeInsertAutoSpace(settings);
        }
        boolean useDoubleSpacePeriod = settings.useDoubleSpacePeriod;
        long timestamp = transaction.timestamp;
        // A second space shortly after the first one turns into a sentence separator.
        if (useDoubleSpacePeriod && 32 == codePoint && timestamp - lastSpaceTime < settings.doubleSpacePeriodTimeout) {
            // Three characters are read so that a supplementary character before the space is seen
            // whole. Example: "ab " gives length 3, the else branch sets length to 1 and
            // codePointBefore to 'b'; a surrogate pair followed by a space sets length to 0 and
            // reads the full code point.
            CharSequence textBefore = connection.getTextBeforeCursor(3);
            if (textBefore != null) {
                int length = textBefore.length();
                if (length >= 2 && textBefore.charAt(length - 1) == ' ') {
                    int codePointBefore;
                    if (Character.isSurrogatePair(textBefore.charAt(0), textBefore.charAt(1))) {
                        length -= 3;
                        codePointBefore = Character.codePointAt(textBefore, length);
                    } else {
                        length -= 2;
                        codePointBefore = textBefore.charAt(length);
                    }
                    // The listed code points are the apostrophe, double quote, closing
                    // parenthesis, bracket and brace, greater-than, plus and percent signs. After
                    // any of them, or a letter, digit or OTHER_SYMBOL, the earlier space is
                    // replaced. Zeroing lastSpaceTime stops a third space from converting again.
                    if (Character.isLetterOrDigit(codePointBefore) || codePointBefore == 39 || codePointBefore == 34
                            || codePointBefore == 41 || codePointBefore == 93 || codePointBefore == 125
                            || codePointBefore == 62 || codePointBefore == 43 || codePointBefore == 37
                            || Character.getType(codePointBefore) == Character.OTHER_SYMBOL) {
                        lastSpaceTime = 0L;
                        connection.deleteTextBeforeCursor(1);
                        connection.commitText(settings.charFilter.sentenceSeparatorAndSpace, 1);
                        transaction.updateSuggestions = true;
                        performedDoubleSpace = true;
                    }
                }
            }
        }
        if (performedDoubleSpace) {
            lastActionType = 1;
            transaction.updateSuggestions = true;
            return;
        }
        // A plain space only stamps lastSpaceTime for the next double-space check; suggestions
        // refresh only when the suggestion list is empty.
        if (32 == codePoint) {
            lastSpaceTime = timestamp;
            if (suggestionList.size() == 0) {
                transaction.updateSuggestions = true;
            }
            if (!skipSpace) {
                sendCharacter(settings, codePoint);
            }
            return;
        }
        // Operator precedence groups this as (spaceState 4 and usually followed by a space) or (a
        // closing double quote).
        if (4 == spaceState && settings.isUsuallyFollowedBySpace(codePoint) || 34 == codePoint && insideQuote) {
            lastActionType = 4;
        }
        sendCharacter(settings, codePoint);
    }

    /**
     * Initializes storage only when both the read and the write external storage permissions are
     * already held; nothing here asks for them.
     */
    @Override
    public final void ensureStoragePermission() {
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        LatinIME ime = this.primaryIme;
        if (PermissionUtils.hasPermissions(ime, permissions)) {
            StorageInitializer.initialize(ime);
        }
    }

    /**
     * The dialog is shown only while the input view is visible; otherwise the call does nothing
     * with it.
     */
    @Override
    public final void showDialog(AlertDialog dialog) {
        LatinIME ime = this.primaryIme;
        if (ime.isInputViewShown()) {
            ime.showAlertDialog(dialog);
        }
    }

    @Override
    public final void onTextChanged(String text, String str2) {
    }

    /** The service the engine types into (LatinIME reads it as engine.ime). */
    public final LatinIME getIme() {
        return primaryIme;
    }

    /**
     * Formats the typed table codes with dynaEnabled and shows the result in the secondary
     * service's composer. The keyboard-switch keys call it after clearing the parser and before
     * switchKeyboard.
     */
    public final void commitCurrentWord() {
        int[] codes = this.tableParser.inputCodes;
        String text = CodeFormatter.format(this.dynaEnabled, codes);
        this.secondaryIme.showTextInComposer(text);
    }

    /**
     * Writes data as dyna.bin in the dyna directory, the same file applySettings reads back when
     * dyna turns on. A null array is ignored. mkdir creates only the last directory level, and
     * write errors are printed instead of thrown.
     */
    @Override
    public final void saveDynaData(byte[] data) {
        LatinIME ime = this.primaryIme;
        if (data != null) {
            FileOutputStream fos = null;
            try {
                File f = new File(StoragePaths.getDynaDir(ime));
                if (!f.exists()) {
                    f.mkdir();
                }
                fos = new FileOutputStream(StoragePaths.getDynaDir(ime) + "dyna.bin");
                fos.write(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fetches the current input connection from the service before each action, so a connection
     * left over from an earlier editor is not reused; with no editor connected the action is
     * dropped.
     */
    public final void performEditorAction(int actionCode) {
        RichInputConnection ic = this.inputConnection;
        ic.editorConnection = ic.parent.getCurrentInputConnection();
        if (ic.isConnected()) {
            ic.editorConnection.performEditorAction(actionCode);
        }
    }

    /**
     * Sends a down event and then an up event sharing one down time, both from the virtual
     * keyboard.
     */
    public final void sendKeyPress(int keyCode) {
        // The up event reuses eventTime as its down time, so the editor pairs both events as one
        // press.
        long eventTime = SystemClock.uptimeMillis();
        KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        RichInputConnection ic = this.inputConnection;
        ic.sendKeyEvent(downEvent);
        ic.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), eventTime, KeyEvent.ACTION_UP, keyCode, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    /**
     * Runs only with the write storage permission; without it no field changes. It copies the dyna
     * and prediction switches, loads the conversion and association tables, builds settingFlags
     * from the settings, and pushes each flag into the table parser only when it differs from the
     * parser's current value, so calling again with the same settings leaves the parser and its
     * stores untouched.
     */
    public final void applySettings(SettingsValues settings) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(primaryIme);
        if (PermissionUtils.hasPermission(this.primaryIme, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.dynaEnabled = settings.dynaEnabled;
            boolean oldPrediction = this.wordPredictionEnabled;
            this.wordPredictionEnabled = settings.wordPredictionEnabled;
            // keyTable is loaded here once while null, and loaded again below whenever word
            // prediction had been on before this call.
            if (keyTable == null)
                keyTable = this.tableLoader.loadTable();
            if (this.tableParser.associationTable == null)
                this.tableParser.loadResource(0);
            if (oldPrediction) {
                keyTable = this.tableLoader.loadTable();
                this.dynaPending = true;
            }

            int flags = 0;
            // The setting strings are read by their first character. shiftModeSetting other than
            // '0' sets 256; dynaModeSetting '0' sets 32, '1' sets 16, and any other character sets
            // neither. Example: shift "1", candidates off and dyna "1" give 256 | 2 | 16 = 274.
            if (settings.shiftModeSetting.charAt(0) != 48) {
                flags = 0 | 256;
            }
            if (!settings.candidatesEnabled) {
                flags |= 2;
            }
            switch (settings.dynaModeSetting.charAt(0) - 48) {
                case 0:
                    flags |= 32;
                    break;
                case 1:
                    flags |= 16;
                    break;
            }
            // The reset preference is cleared as soon as it is read, so a dyna reset happens on
            // one applySettings call only.
            if (settings.resetDyna) {
                flags |= 4096;
                prefs.edit().putBoolean(PrefKeys.RESET_DYNA.key, false).apply();
            }
            this.settingFlags = flags;

            if (this.dynaPending)
                this.dynaPending = false;
            // Each bit reaches tableParser only when it differs from the current value: 2 is
            // suppressCandidates, 32 is dynaLocked, 16 is dynaEnabled and 256 is shiftMode. Bit
            // 4096 reloads dynaStore with null.
            if (this.tableParser != null) {
                boolean suppress = true;
                if ((flags & 2) == 0)
                    suppress = false;
                if (suppress != this.tableParser.suppressCandidates) {
                    EmojiTextParser emojiParser = this.tableParser;
                    emojiParser.suppressCandidates = suppress;
                }

                boolean locked = true;
                if ((flags & 32) == 0)
                    locked = false;
                // A lock change updates both the parser and its dyna store, so the two agree.
                if (locked != this.tableParser.dynaLocked) {
                    EmojiTextParser emojiParser = this.tableParser;
                    emojiParser.dynaLocked = locked;
                    emojiParser.dynaStore.locked = locked;
                }
                if ((flags & 4096) != 0)
                    this.tableParser.dynaStore.load(null);

                boolean dynaOn = true;
                if ((flags & 16) == 0)
                    dynaOn = false;
                if (dynaOn != this.tableParser.dynaEnabled) {
                    EmojiTextParser emojiParser = this.tableParser;
                    emojiParser.dynaEnabled = dynaOn;
                    // Turning dyna on reads dyna.bin into lines and hands them to the store;
                    // turning it off calls sync on the parser instead. A missing or empty file
                    // gives the store an empty list.
                    if (dynaOn) {
                        DynaStore store = emojiParser.dynaStore;
                        InputProcessor processor = (InputProcessor) emojiParser.engine;
                        processor.getClass();
                        File dynaFile = new File(StoragePaths.getDynaDir(processor.primaryIme) + "dyna.bin");
                        Vector<String> loadedLines;
                        if (dynaFile.exists()) {
                            byte[] fileData = null;
                            FileInputStream inputStream = null;
                            try {
                                // A zero-length file leaves fileData null and opens no stream.
                                // Otherwise the whole file is read with one read call into an
                                // array sized from its length.
                                if (dynaFile.length() > 0) {
                                    fileData = new byte[(int) dynaFile.length()];
                                    inputStream = new FileInputStream(dynaFile);
                                    inputStream.read(fileData);
                                }
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (Exception closeError) {
                                        closeError.printStackTrace();
                                    }
                                }
                            } catch (Throwable ex) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (Exception closeError) {
                                        closeError.printStackTrace();
                                    }
                                }
                                throw ex;
                            }

                            if (fileData == null) {
                                loadedLines = new Vector<String>();
                            } else {
                                // UTF-16LE text, one entry per line
                                StringBuilder buffer = new StringBuilder();
                                loadedLines = new Vector<String>();
                                // Each pair of bytes forms one char, low byte first. The unit
                                // built from low byte 0x0D and high byte 0x0A equals 0xA0D and
                                // ends a line. The last line is kept without that terminator as
                                // long as it is not empty.
                                for (int b = 0; b < fileData.length; b += 2) {
                                    char hi = (char) ((0xFF & fileData[b + 1]) << 8);
                                    char lo = (char) (hi + (0xFF & fileData[b]));
                                    if (lo == 0xA0D) {
                                        loadedLines.addElement(buffer.toString());
                                        buffer.setLength(0);
                                    } else {
                                        buffer.append(lo);
                                    }
                                }
                                if (!buffer.toString().equals(""))
                                    loadedLines.addElement(buffer.toString());
                            }
                        } else {
                            loadedLines = new Vector<String>();
                        }
                        store.load(loadedLines);
                    } else {
                        emojiParser.sync();
                    }
                    // The store's enabled flag is made to mirror the parser's after each change.
                    this.tableParser.dynaStore.enabled = this.tableParser.dynaEnabled;
                }

                // shiftMode is written only when it disagrees with bit 256: 1 when the bit is set,
                // 0 when it is clear. Example: bit set and shiftMode 0 call setShiftMode(1); a
                // shiftMode other than 0 or 1 is left alone.
                boolean shiftFirst = true;
                if ((flags & 256) == 0)
                    shiftFirst = false;
                int currentShift = this.tableParser.shiftMode;
                if ((shiftFirst && currentShift == 0) || (!shiftFirst && currentShift == 1)) {
                    int newShift = shiftFirst ? 1 : 0;
                    this.tableParser.shiftMode = newShift;
                    this.tableParser.setShiftMode(newShift);
                }
            }
        }

    }

    /**
     * Commits or expands the candidate at the given index inside one batch edit, then returns what to
     * refresh.
     */
    public final InputTransaction handleCandidateSelection(SettingsValues settings, KeyboardController keyboardSwitcher, int index) {
        int segmentLength = 0;
        InputTransaction transaction = new InputTransaction(settings, null, SystemClock.uptimeMillis(), this.lastActionType, 0);
        RichInputConnection connection = this.inputConnection;
        connection.beginBatchEdit();
        SuggestionCache cache = this.suggestionCache;
        Vector runtimeList = cache.getSuggestions();
        EmojiTextParser parser = this.tableParser;

        String selectedText;
        boolean shouldHandle;
        // With no codes typed, the index refers to the cache's suggestions, which hold predictions
        // from the last commit; otherwise it refers to the parser's table candidates. An index
        // past the end gives empty text and clears the parser and the cache.
        if (runtimeList != null && parser.codeCount == 0) {
            if (runtimeList.size() <= index) {
                shouldHandle = false;
                selectedText = "";
            } else {
                selectedText = (String) runtimeList.elementAt(index);
                shouldHandle = true;
            }
        } else {
            int defaultSize = parser.candidates.size();
            if (defaultSize == 0 || defaultSize <= index) {
                shouldHandle = false;
                selectedText = "";
            } else {
                selectedText = (String) parser.candidates.elementAt(index);
                shouldHandle = true;
            }
        }
        ArrayList list = this.suggestionList;
        list.clear();

        if (!shouldHandle) {
            parser.reset();
            parser.clearCandidates();
            cache.clear();
        }

        // Toggle -20 of the key state selects association mode. The picked character is expanded
        // into its follow-up characters instead of being committed.
        if ((Boolean) keyboardSwitcher.keyState.getToggles().get(-20)) {
            // Association mode: look up the phrases that follow the selected character.
            // An index past the end has cleared the candidates above: nothing to look up.
            if (parser.associationTable != null && shouldHandle) {
                Vector associations = parser.associationCache.getSuggestions();
                // The character is read again from the association cache or from the candidates,
                // and only its first char is used as the search key.
                char firstChar = (associations != null && parser.codeCount == 0 ? (String) associations.elementAt(index)
                        : (String) parser.candidates.elementAt(index)).charAt(0);
                byte[] table = parser.associationTable;
                // The association table starts with a header whose second byte's high nibble,
                // times 2000, gives the index size in bytes. Little-endian two-byte index entries
                // follow, each counting two-byte units from dataStart. Example: a high nibble of 1
                // gives indexEnd 2000 and dataStart 2002, so an index entry of 5 points at byte
                // 2012.
                int indexEnd = (table[1] >> 4) * 2000;
                int dataStart = indexEnd + 2;
                int lastOffset = (((table[2001] & 0xff) << 8) + (table[2000] & 0xff)) * 2 + dataStart;
                boolean found = false;
                int segmentStart = 0;
                // Each index entry and the one after it bound one segment of UTF-16LE characters.
                // The scan stops at the segment starting at the offset stored in bytes 2000 and
                // 2001, or at the first segment holding firstChar. The loop tests found before
                // advancing, so segmentStart and segmentLength still describe that segment
                // afterwards.
                for (int entry = 1; entry < indexEnd && !found; entry++) {
                    int pos = entry * 2;
                    byte[] data = parser.associationTable;
                    int nextStart = (((data[pos + 3] & 0xff) << 8) + (data[pos + 2] & 0xff)) * 2 + dataStart;
                    segmentStart = (((data[pos + 1] & 0xff) << 8) + (data[pos] & 0xff)) * 2 + dataStart;
                    if (segmentStart == lastOffset) {
                        break;
                    }
                    segmentLength = nextStart - segmentStart;
                    for (int offset = 0; offset < segmentLength; offset += 2) {
                        byte[] bytes = parser.associationTable;
                        int at = segmentStart + offset;
                        byte low = bytes[at];
                        if (firstChar == (char) (((bytes[at + 1] & 0xff) << 8) + (low & 0xff))) {
                            found = true;
                        }
                    }
                }
                // The whole segment holding the character replaces the candidates, one char per
                // entry, unless candidates are suppressed. The association cache and the -20
                // toggle are then cleared, so the next pick commits normally.
                if (found) {
                    parser.candidates.clear();
                    for (int offset = 0; offset < segmentLength; offset += 2) {
                        byte[] bytes = parser.associationTable;
                        int at = segmentStart + offset;
                        byte low = bytes[at];
                        char unichar = (char) (((bytes[at + 1] & 0xff) << 8) + (low & 0xff));
                        if (parser.suppressCandidates) {
                            parser.engine.getClass();
                        } else {
                            parser.candidates.addElement("" + unichar);
                        }
                    }
                    SuggestionCache associationCache = parser.associationCache;
                    associationCache.getClass();
                    associationCache.clear();
                    keyboardSwitcher.keyState.reset(-20);
                    Vector elements = parser.candidates;
                    if (elements != null) {
                        String[] array = new String[elements.size()];
                        for (int i = 0; i < elements.size(); i++) {
                            array[i] = (String) elements.elementAt(i);
                            list.add((String) elements.elementAt(i));
                        }
                    }
                }
            }
            parser.reset();
            transaction.updateSuggestions = true;
            transaction.updateCandidates = true;
        } else {
            // Conversion maps U+4E00..U+9FFF through keyTable, where char ch sits at byte ((high
            // byte - 78) * 256 + low byte) * 2, read big-endian. Example: U+4E01 gives (0 * 256 +
            // 1) * 2 = 2, so bytes 2 and 3 form the replacement. A zero entry, or one past the
            // table end, keeps the original character.
            if (keyboardSwitcher.isConversionEnabled()) {
                // Map CJK characters through the loaded conversion table.
                int length = selectedText.length();
                char[] chars = new char[length];
                for (int i = 0; i < length; i++) {
                    char ch = selectedText.charAt(i);
                    if (ch >= '\u4e00' && ch <= '\u9fff') {
                        int pos = (((ch >> 8 & 0xff) - 78) * 256 + (ch & 0xff)) * 2;
                        int next = pos + 1;
                        byte[] table = keyTable;
                        char mapped;
                        if (next < table.length && keyOffset > 2) {
                            mapped = (char) (((table[pos] & 0xff) << 8) + (table[next] & 0xff));
                        } else {
                            mapped = '\0';
                        }
                        if (mapped != '\0') {
                            ch = mapped;
                        }
                        chars[i] = ch;
                    } else {
                        chars[i] = ch;
                    }
                }
                selectedText = new String(chars);
            }

            for (int i = 0; i < selectedText.length(); i++) {
                selectedText.charAt(i);
            }

            // With keyOffset 97 this integer division gives exactly index (3 * 97 / 97 = 3), so
            // the entry learned is the one selected.
            int pick = index * 97 / keyOffset;
            // The learned entry comes from the same kind of list the index was chosen from: the
            // association cache when no codes are typed, otherwise the candidates.
            Vector learnList = parser.associationCache.getSuggestions();
            if (learnList != null && parser.codeCount == 0) {
                parser.dynaStore.learn((String) learnList.elementAt(pick));
            } else {
                Vector suggestions = parser.candidates;
                if (suggestions != null && suggestions.size() != 0)
                    parser.dynaStore.learn((String) parser.candidates.elementAt(pick));
            }
            // The parser is cleared before related phrases are fetched, so the cache then holds
            // predictions for the committed text instead of table candidates.
            parser.reset();
            parser.clearCandidates();

            // The related phrases of the committed text are offered next.
            if (parser.phraseTable != null)
                cache.setSuggestions(parser.phraseTable.related(selectedText));
            Vector predictionList = cache.getSuggestions();
            if (predictionList != null) {
                String[] predictionArray = new String[predictionList.size()];
                for (int i = 0; i < predictionList.size(); i++) {
                    // Adding 97 minus keyOffset shifts each index by zero when keyOffset is 97, so
                    // suggestionList receives the predictions in cache order.
                    predictionArray[i] = (String) predictionList.elementAt(i - keyOffset + 97);
                    list.add((String) predictionList.elementAt(i - keyOffset + 97));
                }
            }
            // sync runs before the commit, and the text then goes out as one commit inside the
            // open batch.
            parser.sync();
            connection.commitText(selectedText, 1);

            // QUEUE_FLUSH: a new selection cuts off speech for the previous one.
            TextToSpeech engine = SpeechHelper.getInstance() != null ? SpeechHelper.getInstance().tts : null;
            if (engine != null) {
                String utteranceId = UUID.randomUUID().toString();
                engine.speak(selectedText, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
            }
            // rememberLastOutput keeps the text in lastOutput and asks for the composing view to
            // refresh; otherwise the candidate view refreshes.
            if (settings.rememberLastOutput) {
                this.lastOutput = selectedText;
                transaction.updateComposing = true;
            } else {
                transaction.updateCandidates = true;
            }
            transaction.updateSuggestions = true;
        }

        // No path in this method returns early, so the batch edit opened above is closed here.
        connection.endBatchEdit();
        transaction.updateSuggestions = true;
        return transaction;
    }

    /**
     * Returns true only for a character picked from the suggestion strip in spaceState 2 or 3 that
     * is usually followed by a space and not usually preceded by one. Enter in spaceState 2
     * returns false at once.
     */
    public final boolean isSwapEligible(KeyEventData event, InputTransaction inputTransaction) {
        boolean fromSuggestionStrip = KeyEventData.TYPE_SUGGESTION_PICKED == event.type;
        int spaceState = inputTransaction.spaceState;
        int codePoint = event.codePoint;
        RichInputConnection ric = this.inputConnection;
        if (CODE_ENTER == codePoint && 2 == spaceState) {
            ric.getClass();
            return false;
        }
        if ((3 == spaceState || 2 == spaceState) && fromSuggestionStrip) {
            SettingsValues settingsValues = inputTransaction.settingsValues;
            if (!settingsValues.isUsuallyPrecededBySpace(codePoint)) {
                if (settingsValues.isUsuallyFollowedBySpace(codePoint)) return true;
                ric.getClass();
            }
        }
        return false;
    }

    /**
     * Handles one key, which may be a chain of events linked by nextEvent, inside a single batch
     * edit, and returns the transaction telling the caller what to refresh. The head event's
     * keyCode decides the delete timing, the revertText reset and, in the storage branch, which
     * functional action runs.
     */
    public final InputTransaction onKeyEvent(SettingsValues current, KeyEventData inputEvent, int keyboardShiftMode, int layoutId, KeyboardController keyboardController) {
        long now = SystemClock.uptimeMillis();
        int previousActionType = this.lastActionType;
        RichInputConnection connection = this.inputConnection;
        LatinIME ime = this.primaryIme;
        // A keyboardShiftMode of 5 is passed on as 0.
        if (keyboardShiftMode == 5) {
            if (current.autoCap && ime.getCurrentInputEditorInfo() != null)
                connection.getClass();
            keyboardShiftMode = 0;
        }
        InputTransaction txn = new InputTransaction(current, inputEvent, now, previousActionType, keyboardShiftMode);
        KeyEventData iteratorHead = inputEvent;
        int startCode = inputEvent.keyCode;
        // Example: deletes at 0, 150 and 300 ms keep counting, while a delete at 550 ms, 250 ms
        // after the previous one, resets the count to zero before handleBackspace raises it to 1.
        if (startCode != CODE_DELETE || now > lastKeyTime + 200L) {
            consecutiveDeletes = 0;
        }
        lastKeyTime = now;
        connection.beginBatchEdit();
        // Any event other than a space zeroes lastSpaceTime, so only two spaces in a row can form
        // a double-space period.
        if (inputEvent.codePoint != 32)
            lastSpaceTime = 0L;

        // t is computed once from the head event's raw code relative to KeyCodes.getBaseCode(), so
        // every event in the chain is tested against the head's key. The listed values and ranges
        // mark the keys sent to table lookup, and a space event is always sent there in table
        // input mode.
        int t = inputEvent.rawCode - KeyCodes.getBaseCode();
        for (; iteratorHead != null; iteratorHead = iteratorHead.nextEvent) {
            boolean symbolMode = keyboardController.isSymbolMode();
            int iteratorRaw = iteratorHead.codePoint;
            if (!symbolMode && !iteratorHead.isFunctionalKeyEvent() && keyboardController.isTableInputMode()
                    && (t >= 3523360 && t <= 3523385
                    || t >= 3523343 && t <= 3523352 || t == 3523391 || t == 3523340 || t == 3523356
                    || t == 3523386 || t == 3523388 || t == 3523387 || t == 3523354 || t == 3523334
                    || t == 3523339 || t == 3523341 || t == 3523342 || t == 3533029 || t == 3533028
                    || t >= 3525016 && t <= 3525041 || t >= 3524999 && t <= 3525008 || t == 3525047
                    || t == 3524996 || t == 3525012 || t == 3525042 || t == 3525044 || t == 3525043 || t == 59
                    || t == 3524990 || t == 3524995 || t == 3524997 || t == 3524998 || t == 3534685
                    || t == 3534684 || iteratorRaw == 32)) {
                // Without the write storage permission, table keys do nothing. Non-space keys pass
                // their raw code and codeOffset so handleCharacterCommit can shift them; space
                // passes 32 with -1 so it stays unshifted. The head event, not the current one, is
                // passed as the event.
                if (PermissionUtils.hasPermission(ime, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    int code = iteratorHead.codePoint;
                    if (code != 32) {
                        int offset = iteratorHead.codeOffset;
                        handleCharacterCommit(inputEvent, current, keyboardController, iteratorHead.rawCode,
                                txn, layoutId, offset);
                    } else {
                        handleCharacterCommit(inputEvent, current, keyboardController, code, txn,
                                layoutId, -1);
                    }
                    txn.updateSuggestions = true;
                }
            } else {
                int keyCode = iteratorHead.keyCode;
                // Functional space, delete and the wildcard keys 9733 and 9734 also go to table
                // handling with offset -1. Each arrives with its own keyCode: space and delete
                // pass keyCode directly, and the switch maps 9733 and 9734 to themselves.
                if (!symbolMode && iteratorHead.isFunctionalKeyEvent() && keyboardController.isTableInputMode()
                        && (keyCode == 32 || keyCode == CODE_DELETE || keyCode == 9734 || keyCode == 9733)) {
                    int mappedCode;
                    switch (keyCode) {
                        case 39:
                            mappedCode = 39;
                            break;
                        case 44:
                            mappedCode = 44;
                            break;
                        case 45:
                            mappedCode = 45;
                            break;
                        case 46:
                            mappedCode = 46;
                            break;
                        case 47:
                            mappedCode = 47;
                            break;
                        case 59:
                            mappedCode = 59;
                            break;
                        case 61:
                            mappedCode = 61;
                            break;
                        case 91:
                            mappedCode = 91;
                            break;
                        case 92:
                            mappedCode = 92;
                            break;
                        case 93:
                            mappedCode = 93;
                            break;
                        case 96:
                            mappedCode = 96;
                            break;
                        case 9733:
                            mappedCode = 9733;
                            break;
                        case 9734:
                            mappedCode = 9734;
                            break;
                        default:
                            mappedCode = 0;
                            break;
                    }
                    handleCharacterCommit(inputEvent, current, keyboardController,
                            keyCode != CODE_DELETE && keyCode != 32 ? mappedCode : keyCode, txn, layoutId, -1);
                    txn.updateSuggestions = true;
                } else {
                    int flags = iteratorHead.flags;
                    // Flag bit 4 marks an event carrying ready text. Empty text changes nothing
                    // and leaves didAffectContents false.
                    if ((flags & 4) != 0) {
                        CharSequence fixedText = iteratorHead.getTextToCommit();
                        if (!TextUtils.isEmpty(fixedText)) {
                            connection.commitText(fixedText, 1);
                            txn.didAffectContents = true;
                        }
                    } else if (iteratorHead.isFunctionalKeyEvent()) {
                        // With the storage permission, the switch runs on startCode, the head
                        // event's key. Without it, the switch runs on each event's own keyCode,
                        // and an unlisted code throws RuntimeException.
                        boolean hasStorage = PermissionUtils.hasPermission(ime, "android.permission.WRITE_EXTERNAL_STORAGE");
                        ArrayList list = this.suggestionList;
                        LatinIME secondaryIme = this.secondaryIme;
                        if (hasStorage) {
                            if (startCode != -34) {
                                EmojiTextParser emojiParser = this.tableParser;
                                SuggestionCache cache = this.suggestionCache;
                                switch (startCode) {
                                    case -18:
                                        // Toggle the trailing full-width comma / full stop after CJK text.
                                        if (0L < txn.settingsValues.punctuationMode) {
                                            CharSequence before = connection.getTextBeforeCursor(4);
                                            if (before != null) {
                                                int length = before.length();
                                                if (length >= 1) {
                                                    length--;
                                                    Character.UnicodeBlock block = Character.UnicodeBlock.of(before.charAt(length));
                                                    boolean isCjk = block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                                                            || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                                                            || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                                                            || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                                                            || block == Character.UnicodeBlock.PRIVATE_USE_AREA
                                                            || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                                                            || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                                                            || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
                                                    boolean isComma = before.charAt(length) == '\uff0c';
                                                    boolean isPeriod = before.charAt(length) == '\u3002';
                                                    if (isCjk) {
                                                        if (isComma) {
                                                            connection.deleteTextBeforeCursor(1);
                                                            connection.commitText("\u3002", 1);
                                                        } else if (isPeriod) {
                                                            connection.deleteTextBeforeCursor(1);
                                                            connection.commitText("\uff0c", 1);
                                                        } else {
                                                            connection.commitText("\u3002", 1);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        emojiParser.clearCandidates();
                                        cache.clear();
                                        list.clear();
                                        break;
                                    // In table mode with storage, an Enter arriving as a
                                    // functional key only clears candidates and suggestions;
                                    // nothing is typed.
                                    case CODE_ENTER:
                                        emojiParser.clearCandidates();
                                        cache.clear();
                                        list.clear();
                                        break;
                                    case -14:
                                    case -11:
                                        resetComposing();
                                        list.clear();
                                        txn.updateSuggestions = true;
                                        txn.updateCandidates = true;
                                        txn.updateComposing = true;
                                        break;
                                    case -3:
                                        list.clear();
                                        cache.getClass();
                                        break;
                                    case -32:
                                        ime.handleSpecialKey();
                                        break;
                                    case -31:
                                        list.clear();
                                        txn.updateSuggestions = true;
                                        emojiParser.reset();
                                        emojiParser.clearCandidates();
                                        cache.clear();
                                        // Candidates are cleared and the typed code is shown
                                        // through commitCurrentWord before the keyboard switches.
                                        commitCurrentWord();
                                        ime.switchKeyboard(-31);
                                        break;
                                    case -28:
                                    case -27:
                                        resetComposing();
                                        list.clear();
                                        txn.updateSuggestions = true;
                                        txn.updateComposing = true;
                                        secondaryIme.resetCandidateView();
                                        break;
                                    case CODE_SWITCH_TO_CODE:
                                        list.clear();
                                        txn.updateSuggestions = true;
                                        emojiParser.reset();
                                        emojiParser.clearCandidates();
                                        cache.clear();
                                        commitCurrentWord();
                                        ime.switchKeyboard(CODE_SWITCH_TO_CODE);
                                        break;
                                    case -21:
                                        list.clear();
                                        cache.getClass();
                                        secondaryIme.resetCandidateView();
                                        break;
                                    case -6:
                                        if (!ime.isShowingOptionDialog()) {
                                            ime.showSubtypeSelectorAndSettings();
                                        }
                                        break;
                                    case CODE_DELETE:
                                        // The head event is passed, so repeat detection uses its
                                        // flags.
                                        handleBackspace(inputEvent, txn, layoutId);
                                        txn.didAffectContents = true;
                                        list.clear();
                                        txn.updateCandidates = true;
                                        txn.updateSuggestions = true;
                                        txn.didDelete = true;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                resetComposing();
                                txn.updateSuggestions = true;
                                txn.updateCandidates = true;
                                txn.updateComposing = true;
                            }
                        } else {
                            int code = iteratorHead.keyCode;
                            switch (code) {
                                case -34:
                                    resetComposing();
                                    txn.updateSuggestions = true;
                                    txn.updateCandidates = true;
                                    txn.updateComposing = true;
                                    break;
                                case -32:
                                    ime.handleSpecialKey();
                                    break;
                                case -31:
                                    list.clear();
                                    txn.updateCandidates = true;
                                    txn.updateComposing = true;
                                    secondaryIme.resetCandidateView();
                                    ime.switchKeyboard(-31);
                                    break;
                                case -29:
                                case -20:
                                case -18:
                                case -17:
                                case -13:
                                case -7:
                                case -3:
                                case -2:
                                case -1:
                                    break;
                                case -28:
                                    resetComposing();
                                    list.clear();
                                    txn.updateSuggestions = true;
                                    txn.updateComposing = true;
                                    secondaryIme.resetCandidateView();
                                    break;
                                case -27:
                                    list.clear();
                                    txn.updateSuggestions = true;
                                    txn.updateComposing = true;
                                    secondaryIme.resetCandidateView();
                                    break;
                                case CODE_SWITCH_TO_CODE:
                                    txn.updateCandidates = true;
                                    ime.switchKeyboard(CODE_SWITCH_TO_CODE);
                                    break;
                                case -21:
                                    list.clear();
                                    txn.updateCandidates = true;
                                    txn.updateComposing = true;
                                    secondaryIme.resetCandidateView();
                                    break;
                                case -14:
                                case -11:
                                    resetComposing();
                                    list.clear();
                                    txn.updateSuggestions = true;
                                    txn.updateCandidates = true;
                                    txn.updateComposing = true;
                                    break;
                                case -12: {
                                    // Shift+Enter is handled as a plain Enter key press.
                                    boolean isRepeat = (flags & KeyEventData.FLAG_REPEAT) != 0;
                                    // Code 10 is the newline character, passed as the code point
                                    // with the original -12 as key code.
                                    handleCharacterEvent(KeyEventData.createKeyEvent(10, code,
                                            iteratorHead.x, iteratorHead.y, isRepeat, 0), txn);
                                    txn.didAffectContents = true;
                                    break;
                                }
                                case -10:
                                    ime.handleLanguageSwitchKey();
                                    break;
                                case -9:
                                    performEditorAction(EditorInfo.IME_ACTION_PREVIOUS);
                                    break;
                                case -8:
                                    performEditorAction(EditorInfo.IME_ACTION_NEXT);
                                    break;
                                case -6:
                                    if (!ime.isShowingOptionDialog()) {
                                        ime.showSubtypeSelectorAndSettings();
                                    }
                                    break;
                                case CODE_DELETE:
                                    handleBackspace(iteratorHead, txn, layoutId);
                                    txn.didAffectContents = true;
                                    break;
                                default:
                                    throw new RuntimeException("Unknown key code : " + keyCode);
                            }
                        }
                    } else {
                        // Ordinary characters go to handleCharacterEvent; Enter is first resolved
                        // against the editor's IME options.
                        txn.didAffectContents = true;
                        if (iteratorRaw != CODE_ENTER) {
                            handleCharacterEvent(iteratorHead, txn);
                        } else {
                            EditorInfo editorInfo = ime.getCurrentInputEditorInfo();
                            int actionId = EditorInfoUtils.getImeOptionsActionId(editorInfo);
                            // 256 uses the editor's own actionId. IME_ACTION_NONE types a
                            // newline instead, and any other action is performed.
                            if (256 == actionId) {
                                performEditorAction(editorInfo.actionId);
                            } else if (EditorInfo.IME_ACTION_NONE != actionId) {
                                performEditorAction(actionId);
                            } else {
                                handleCharacterEvent(iteratorHead, txn);
                            }
                        }
                    }
                }
            }
        }

        // revertText survives only across consecutive deletes.
        if (CODE_DELETE != startCode) {
            this.revertText = null;
        }

        connection.endBatchEdit();
        return txn;
    }

    /**
     * Deletes backward one step, first trying to undo the last automatic edit. layoutId is used
     * only as the script argument of ScriptHelper.isLetterPartOfScript.
     */
    public final void handleBackspace(KeyEventData event, InputTransaction transaction, int layoutId) {
        EmojiTextParser parser = this.tableParser;
        // With no codes pending and the candidate view visible, backspace only clears suggestions
        // and deletes nothing.
        if (parser.codeCount == 0 && this.primaryIme.candidateView.getVisibility() == View.VISIBLE) {
            if (parser.codeCount == 0) {
                this.suggestionList.clear();
                transaction.updateComposing = true;
                transaction.updateSuggestions = true;
                transaction.updateCandidates = true;
                return;
            }
        } else {
            this.lastActionType = 0;
            ++this.consecutiveDeletes;
            boolean isRepeat = (event.flags & KeyEventData.FLAG_REPEAT) != 0;
            RichInputConnection ic = this.inputConnection;
            if (isRepeat) {
                int selectionStart = ic.expectedSelStart;
            }
            // When revertText still matches the text just before the cursor, one backspace removes
            // all of it. Example: revertText "ab" with "xab" before the cursor deletes two
            // characters and clears revertText.
            String revert = this.revertText;
            WordRange wordRange = null;
            if (revert != null) {
                ic.getClass();
                if (TextUtils.equals(revert, ic.getTextBeforeCursor(revert.length()))) {
                    ic.deleteTextBeforeCursor(this.revertText.length());
                    this.revertText.getClass();
                    this.revertText = null;
                    return;
                }
            }
            SettingsValues settingsValues = transaction.settingsValues;
            int spaceState = transaction.spaceState;
            // spaceState 1 follows a double-space period. If the two chars before the cursor equal
            // the sentence separator and space, they turn back into one space. Example: with a
            // period as separator, ". " becomes " ".
            if (1 == spaceState) {
                this.lastSpaceTime = 0L;
                CharFilter charFilter = settingsValues.charFilter;
                CharSequence charSequence = ic.getTextBeforeCursor(2);
                if (TextUtils.equals(charFilter.sentenceSeparatorAndSpace, charSequence)) {
                    ic.deleteTextBeforeCursor(2);
                    ic.commitText(" ", 1);
                    transaction.updateSuggestions = true;
                    return;
                }
                Log.d("RichInputConnection",
                        "Tried to revert double-space combo but we didn't find \"" + charFilter.sentenceSeparatorAndSpace
                        + "\" just before the cursor.");
            } else if (2 == spaceState) {
                // spaceState 2 undoes a punctuation swap: a character followed by a space, such as
                // ". ", becomes " .". When that pattern is absent, the code logs and falls through
                // to a normal delete.
                CharSequence textBefore = ic.getTextBeforeCursor(2);
                if (!TextUtils.isEmpty(textBefore) && ' ' == textBefore.charAt(1)) {
                    ic.deleteTextBeforeCursor(2);
                    ic.commitText(" " + textBefore.subSequence(0, 1), 1);
                    return;
                }
                Log.d("RichInputConnection",
                        "Tried to revert a swap of punctuation but we didn't find a space just before the cursor.");
            }

            // A selection is collapsed to its end, the cached text before the cursor is reloaded
            // from the editor, and then as many characters as were selected are deleted before the
            // cursor. Example: selection 5..9 moves the cursor to 9 and deletes 4 characters.
            boolean hasSelection = ic.expectedSelEnd != ic.expectedSelStart;
            InputMethodService parent = ic.parent;
            if (hasSelection) {
                if (ic.isConnected()) {
                    ic.editorConnection.getSelectedText(0);
                }
                int end = ic.expectedSelEnd;
                int numDeleted = end - ic.expectedSelStart;
                if (end >= 0) {
                    ic.expectedSelStart = end;
                    ic.expectedSelEnd = end;
                    if (!ic.isConnected() || ic.editorConnection.setSelection(end, end)) {
                        StringBuilder builder = ic.committedTextBeforeComposingText;
                        builder.setLength(0);
                        ic.editorConnection = parent.getCurrentInputConnection();
                        // A null read sets the expected selection to -1, marking the cursor
                        // position as unknown.
                        CharSequence text = ic.getTextBeforeCursorAndDetectLaggyConnection(3, 1024, 0, 1000L);
                        if (text == null) {
                            ic.expectedSelStart = -1;
                            ic.expectedSelEnd = -1;
                            Log.e("RichInputConnection", "Unable to connect to the editor to retrieve text.");
                        } else {
                            builder.append(text);
                        }
                    }
                }
                ic.deleteTextBeforeCursor(numDeleted);
            } else if (((EditorAttributes) settingsValues.editorAttributes.getValue()).inputType != 0 && -1 != ic.expectedSelEnd) {
                this.sendKeyPress(KeyEvent.KEYCODE_DEL);
                if (this.consecutiveDeletes > 20) {
                    this.sendKeyPress(KeyEvent.KEYCODE_DEL);
                }
            } else {
                // The remaining case also sends DEL. Past 20 consecutive deletes it first tries to
                // build the word range around the cursor, skipping that when the connection was
                // slow recently or when a letter follows the cursor, and then sends the second
                // DEL.
                this.sendKeyPress(KeyEvent.KEYCODE_DEL);
                if (this.consecutiveDeletes > 20) {
                    unlearn:
                    {
                        // Within SLOW_INPUT_CONNECTION_PERSIST_MS of a slow read, the connection
                        // counts as slow, and the extra text queries below are left out.
                        if (SystemClock.uptimeMillis() - ic.lastSlowInputConnectionTime <= RichInputConnection.SLOW_INPUT_CONNECTION_PERSIST_MS) {
                            Log.w("InputProcessor", "Skipping unlearning due to slow InputConnection.");
                        } else {
                            CharFilter charFilter = settingsValues.charFilter;
                            CharSequence textAfter = ic.getTextAfterCursor();
                            // A letter right after the cursor means the cursor is inside a word,
                            // so no range is built. Text starting with a separator or connector,
                            // or no text at all, lets the lookup continue.
                            if (!TextUtils.isEmpty(textAfter)) {
                                int firstCodePoint = Character.codePointAt(textAfter, 0);
                                if (!charFilter.isWordSeparator(firstCodePoint) && !charFilter.isWordConnector(firstCodePoint)) {
                                    break unlearn;
                                }
                            }
                            if (ic.expectedSelEnd == ic.expectedSelStart && settingsValues.suggestionsEnabled) {
                                CharFilter spacing = settingsValues.charFilter;
                                if (spacing.currentLanguageHasSpaces) {
                                    // The connection is fetched again from the service before each
                                    // read, so a replaced editor connection is not used.
                                    ic.editorConnection = parent.getCurrentInputConnection();
                                    if (ic.isConnected()) {
                                        CharSequence before = ic.getTextBeforeCursorAndDetectLaggyConnection(2, 40, 1, 200L);
                                        ic.editorConnection = parent.getCurrentInputConnection();
                                        int afterIndex;
                                        CharSequence after;
                                        if (!ic.isConnected()) {
                                            afterIndex = -1;
                                            after = null;
                                        } else {
                                            long timeBefore = SystemClock.uptimeMillis();
                                            // GET_TEXT_WITH_STYLES keeps spans so that URL spans
                                            // can be detected.
                                            after = ic.editorConnection.getTextAfterCursor(40, InputConnection.GET_TEXT_WITH_STYLES);
                                            afterIndex = -1;
                                            ic.detectLaggyConnection(2, 200L, timeBefore);
                                        }
                                        if (before != null && after != null) {
                                            // Extend the range over the word around the cursor.
                                            int startIndex = before.length();
                                            while (startIndex > 0) {
                                                int codePoint = Character.codePointBefore(before, startIndex);
                                                if (!spacing.isWordConnector(codePoint) && (spacing.isWordSeparator(codePoint)
                                                        || !ScriptHelper.isLetterPartOfScript(codePoint, layoutId))) {
                                                    break;
                                                }
                                                int previous = startIndex - 1;
                                                if (Character.isSupplementaryCodePoint(codePoint)) {
                                                    startIndex -= 2;
                                                    continue;
                                                }
                                                startIndex = previous;
                                            }
                                            int endIndex;
                                            while (true) {
                                                // afterIndex starts at -1, so endIndex first tests
                                                // index 0. The loop ends with endIndex at the first
                                                // char after the word.
                                                endIndex = afterIndex + 1;
                                                if (endIndex >= after.length()) {
                                                    break;
                                                }
                                                int codePoint = Character.codePointAt(after, endIndex);
                                                if (!spacing.isWordConnector(codePoint) && (spacing.isWordSeparator(codePoint)
                                                        || !ScriptHelper.isLetterPartOfScript(codePoint, layoutId))) {
                                                    break;
                                                }
                                                if (Character.isSupplementaryCodePoint(codePoint)) {
                                                    afterIndex += 2;
                                                    continue;
                                                }
                                                afterIndex = endIndex;
                                            }
                                            // A URL span on either side of the range is recorded
                                            // in the WordRange.
                                            boolean hasUrl = SpanUtils.hasUrlSpans(before, startIndex, before.length())
                                                    || SpanUtils.hasUrlSpans(after, 0, endIndex);
                                            // Example: "say hel" before and "lo world" after give
                                            // startIndex 4 and endIndex 2. The range 4..9 of "say
                                            // hello world" is then "hello", with the cursor at 7.
                                            wordRange = new WordRange(SpanUtils.concat(before, after), startIndex,
                                                    before.length() + endIndex, before.length(), hasUrl);
                                        }
                                    }
                                    if (wordRange != null) {
                                        wordRange.word.toString();
                                    }
                                }
                            }
                        }
                    }
                    this.sendKeyPress(KeyEvent.KEYCODE_DEL);
                }
            }
            // After a recent slow connection, the final suggestion check is skipped.
            if (SystemClock.uptimeMillis() - ic.lastSlowInputConnectionTime <= RichInputConnection.SLOW_INPUT_CONNECTION_PERSIST_MS) {
                return;
            }
            if (settingsValues.suggestionsEnabled) {
                CharFilter charFilter = settingsValues.charFilter;
                if (charFilter.currentLanguageHasSpaces) {
                    CharSequence charInFront = ic.getTextAfterCursor();
                    if (!TextUtils.isEmpty(charInFront)) {
                        int codePoint = Character.codePointAt(charInFront, 0);
                        if (!charFilter.isWordSeparator(codePoint)) {
                            charFilter.isWordConnector(codePoint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Types a space only when the editor allows automatic spaces, the language uses spaces, and
     * the committed text does not end in something that looks like a URL, so a URL is not split by
     * an inserted space.
     */
    public final void maybeInsertAutoSpace(SettingsValues settingsValues) {
        if (((EditorAttributes) settingsValues.editorAttributes.getValue()).insertSpacesAutomatically
                && settingsValues.charFilter.currentLanguageHasSpaces
                && !StringUtils.lastPartLooksLikeURL(this.inputConnection.committedTextBeforeComposingText)) {
            sendCharacter(settingsValues, 32);
        }
    }

    /**
     * Drops all composing state in the shared parser and cache, and empties lastOutput and
     * suggestionList; callers then set the refresh flags themselves.
     */
    public final void resetComposing() {
        this.tableParser.clearCandidates();
        this.tableParser.reset();
        this.suggestionCache.clear();
        this.lastOutput = "";
        this.suggestionList.clear();
    }

    @Override
    public final boolean isDialogShowing() {
        // False when no dialog is active or when it is hidden.
        Dialog dialog = this.primaryIme.getActiveDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Digits, and Enter on versions before Jelly Bean, go out as key presses; everything else is
     * committed as a one-code-point string.
     */
    public final void sendCharacter(SettingsValues settingsValues, int codePoint) {
        // Example: '5' is 53, and 53 - 41 = 12, the key code for 5.
        if (codePoint >= 48 && codePoint <= 57) {
            // Digits are sent as KEYCODE_0..KEYCODE_9.
            this.sendKeyPress(codePoint - 41);
        } else if (CODE_ENTER == codePoint && settingsValues.isBeforeJellyBean()) {
            this.sendKeyPress(KeyEvent.KEYCODE_ENTER);
        } else {
            String inputText = StringUtils.newSingleCodePointString(codePoint);
            this.inputConnection.commitText(inputText, 1);
        }
    }

    @Override
    public final void onStringInput(String string) {
        // Shows the given text in the service's message dialog.
        primaryIme.showMessageDialog(string);
    }

    /**
     * Feeds one table key, space or delete into code lookup. It first shifts the code, runs the
     * pending-message check and reports when keyOffset is not 97; the rest runs only with
     * keyOffset 97. Space commits candidate 0 or types a space. Comma and period can pick
     * candidates 1 and 2. Other keys extend or shorten the typed code, search the table and
     * rebuild the candidates and suggestionList.
     */
    public final void handleCharacterCommit(KeyEventData event, SettingsValues settings, KeyboardController keyboardSwitcher, int code, InputTransaction transaction, int layoutId, int codeOffset) {
        PunctuationRules rules = this.punctuationRules;
        int codePointShift;
        // Table keys are shifted by codeOffset to get the code matched against the table.
        // Space, backspace and callers passing -1 keep the raw value. Example: code 1100 with
        // codeOffset 1000 gives 100.
        if (codeOffset != -1 && code != 32 && code != CODE_DELETE) {
            codePointShift = code - codeOffset;
        } else {
            codePointShift = code;
        }

        DialogController dc = this.dialogController;
        Context context = dc.mContext;
        messageCheck:
        {
            // Unless the app is restricted, the latest message id is read from MessageStore and
            // compared with the thread's. A different id with a message other than the literal
            // "null" is shown as a non-cancelable dialog whose OK button is handled by
            // MessageSeenListener.
            if (!AppState.isRestricted(context)) {
                ValueSource<MessageRecord> source = MessageStore.get(context).observeLatest();
                MappedSource mapped = new MappedSource(source, 2);
                MessageThread messageThread = dc.messageThread;
                if (messageThread != null && messageThread.mode != 0) {
                    if (messageThread.messageId.length() > 0) {
                        // BlockingReader reads the latest record synchronously, so this key press
                        // waits until it returns.
                        String latest = (String) BlockingReader.of(mapped).read();
                        if (!latest.equalsIgnoreCase(dc.messageThread.messageId)) {
                            if (!"null".equals(dc.messageThread.message)) {
                                DialogHost host = dc.dialogHost;
                                MessageThread pending = dc.messageThread;
                                String message = pending.message;
                                ContextThemeWrapper wrapper = Themes.wrap(context);
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(wrapper);
                                AppNameProvider appNameProvider = dc.appNameProvider;
                                builder.setTitle(appNameProvider.getAppName(context) + "\u901a\u77e5");
                                builder.setMessage(message);
                                builder.setCancelable(false);
                                builder.setPositiveButton(android.R.string.ok, new MessageSeenListener(context, pending));
                                AlertDialog dialog = builder.create();
                                host.showDialog(dialog);
                            }
                        }
                    }
                } else {
                    // A mode-0 thread that has never started is started here, and the rest of the
                    // check is skipped for this key.
                    if (messageThread != null && messageThread.mode == 0) {
                        if (!messageThread.isAlive()) {
                            if (!dc.messageThread.hasStarted) {
                                Thread thread = dc.messageThread;
                                thread.start();
                                break messageCheck;
                            }
                        }
                    }
                    MessageThread thread = dc.messageThread;
                    if (thread != null && thread.mode == 1) {
                        if (!thread.isAlive()) {
                            SharedPreferences prefs = Prefs.get(dc.messageThread.context);
                            int messageGroup;
                            if (prefs.contains("messageGroup")) {
                                messageGroup = prefs.getInt("messageGroup", 0);
                            } else {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("messageGroup", 0);
                                editor.commit();
                                messageGroup = 0;
                            }
                            long showTime = Calendar.getInstance().getTimeInMillis() / 1000L / 3600L / 24L * 86400000L
                                    + 360000L + messageGroup * 900000;
                            new Date(showTime);
                            new SimpleDateFormat("'Date : 'dd-MM-yyy 'Time : 'HH:mm:ss a \n");
                            if (showTime > Calendar.getInstance().getTimeInMillis()) {
                                dc.messageThread.message = "null";
                                if (!dc.messageThread.hasStarted) {
                                    dc.messageThread.start();
                                } else {
                                    dc.messageThread = null;
                                }
                            } else {
                                dc.messageThread = null;
                            }
                        } else {
                            dc.messageThread = null;
                        }
                    } else {
                        dc.messageThread = null;
                    }
                }
            }
        }

        try {
            // When keyOffset is not 97, the joined rules.parts text is logged and reported as a
            // ValidationException caught at once. Key handling then stops, since the block below
            // needs keyOffset 97.
            if (keyOffset != 97) {
                ErrorReporter.log("", String.join("'", rules.parts));
                String ks = String.join("'", rules.parts);
                throw new ValidationException(ks);
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }

        if (keyOffset == 97) {
            KeyInterceptor interceptor = primaryIme.keyInterceptor;
            intercepted:
            {
                // While the interceptor is active, a code its listener accepts goes on. Otherwise
                // only space and delete continue, and every other key is dropped here.
                if (interceptor.isActive()) {
                    KeyInterceptListener listener = interceptor.listener;
                    if (listener.accepts(codePointShift)) {
                        break intercepted;
                    }
                }
                if (codePointShift != 32 && codePointShift != CODE_DELETE) {
                    return;
                }
            }

            ArrayList list = this.suggestionList;
            SuggestionCache cache = this.suggestionCache;
            EmojiTextParser parser = this.tableParser;

            // Space decides between committing candidate 0 and typing a space. With
            // useSuggestionList, a non-empty list commits. Without it, pending candidates commit;
            // when there are none but the cache holds predictions, the space only clears them.
            // Example: useSuggestionList on, an empty list and no typed codes type a space.
            if (codePointShift == 32) {
                shouldAutoSpace = false;
                if (settings.useSuggestionList) {
                    shouldAutoSpace = true;
                    if (list.size() == 0) {
                        shouldAutoSpace = false;
                    }
                } else if (!parser.candidates.isEmpty()) {
                    shouldAutoSpace = true;
                } else if (cache.getSuggestions() != null && !cache.getSuggestions().isEmpty()) {
                    cache.clear();
                    list.clear();
                    shouldAutoSpace = false;
                }

                if (shouldAutoSpace) {
                    if (parser.codeCount == 1) {
                        int firstCode = parser.inputCodes[0];
                        if (firstCode == 44 || firstCode == 46) {
                            handleCandidateSelection(settings, keyboardSwitcher, 0);
                        } else {
                            handleCandidateSelection(settings, keyboardSwitcher, 0);
                        }
                    } else {
                        handleCandidateSelection(settings, keyboardSwitcher, 0);
                    }
                } else {
                    // Operator precedence groups this as (no codes and useSuggestionList) or
                    // useSuggestionList off. With the list in use, a space while codes are pending
                    // only clears them.
                    if (parser.codeCount == 0 && settings.useSuggestionList || !settings.useSuggestionList) {
                        sendCharacter(settings, 32);
                    }
                    parser.clearCandidates();
                    parser.reset();
                }
                transaction.updateCandidates = true;
            } else if (KeyCodeUtils.isTableKey(codePointShift) || code == CODE_DELETE || codePointShift == 44 || codePointShift == 46) {
                // Comma picks the second suggestion when at least two are shown, and period the
                // third when at least three are. With fewer entries, or nothing to pick, they fall
                // through and are looked up as codes.
                if (list.size() >= 2 && codePointShift == 44) {
                    list.clear();
                    cache.getSuggestions();
                    if (parser.candidates.size() > 0 || settings.useSuggestionList) {
                        handleCandidateSelection(settings, keyboardSwitcher, 1);
                        transaction.updateCandidates = true;
                        return;
                    }
                } else if (list.size() >= 3 && codePointShift == 46) {
                    list.clear();
                    if (parser.candidates.size() > 0 || settings.useSuggestionList) {
                        handleCandidateSelection(settings, keyboardSwitcher, 2);
                        transaction.updateCandidates = true;
                        return;
                    }
                }
                list.clear();
                // Delete with no typed codes deletes text in the editor instead, and the lookup
                // below then finds no code to shorten.
                if (code == CODE_DELETE && parser.codeCount == 0) {
                    handleBackspace(event, transaction, layoutId);
                    list.clear();
                }

                Character[] radicals = parser.radicals;
                boolean isKeyChar;
                // Delete always counts as a key character; other codes count only when they equal
                // one of the 49 radicals. A code matching none skips the lookup, and
                // suggestionList is rebuilt from the current candidates.
                if (codePointShift == CODE_DELETE) {
                    isKeyChar = true;
                } else {
                    isKeyChar = false;
                    // All 49 radicals are checked here, but the radicalOffsets lookups below search
                    // only the first 47. A code not found among those uses radicalOffsets[47].
                    for (int i = 0; i < 49; i++) {
                        if (radicals[i].charValue() == codePointShift) {
                            isKeyChar = true;
                        }
                    }
                }

                // Table entries are UTF-16LE lines (CR LF separated); a tab ends the key code part.
                boolean hasOutput;
                lookup:
                {
                    if (isKeyChar) {
                        if (!parser.candidates.isEmpty()) {
                            parser.candidates.clear();
                        }
                        // At most three codes are kept: a fourth non-delete key resets the parser
                        // first, so it starts a new code.
                        if (parser.codeCount == 3 && codePointShift != CODE_DELETE) {
                            parser.reset();
                        }
                        boolean hasWildcard;
                        // The wildcard keys 9733 and 9734 mark their slot in wildcardFlags with 1,
                        // and any other key marks it 0. Delete zeroes the slot at the current
                        // count when below 3 and never takes the wildcard path.
                        if (codePointShift != CODE_DELETE) {
                            if (codePointShift != 9734 && codePointShift != 9733) {
                                parser.wildcardFlags[parser.codeCount] = 0;
                            } else {
                                parser.wildcardFlags[parser.codeCount] = 1;
                            }
                            int[] flags = parser.wildcardFlags;
                            hasWildcard = false;
                            for (int flag : flags) {
                                if (flag == 1) {
                                    hasWildcard = true;
                                }
                            }
                        } else {
                            int count = parser.codeCount;
                            if (count < 3) {
                                parser.wildcardFlags[count] = 0;
                            }
                            hasWildcard = false;
                        }

                        boolean wildcardHandled;
                        wildcard:
                        {
                            // A wildcard anywhere in the code replaces the plain prefix search
                            // with a pattern search. The three branches below handle the first,
                            // second and third typed code.
                            if (hasWildcard) {
                                int count = parser.codeCount;
                                if (count == 0) {
                                    if (codePointShift == CODE_DELETE) {
                                        parser.dynaStore.pending = "";
                                        wildcardHandled = false;
                                    } else {
                                        // With 9734 as the first key, every line whose key is a
                                        // single unit is collected, reading the output just past
                                        // the tab at byte 4; 9733 alone collects nothing here.
                                        parser.inputCodes[count] = codePointShift;
                                        count++;
                                        parser.codeCount = count;
                                        boolean lineStart = false;
                                        int pos = 0;
                                        while (true) {
                                            int current = pos;
                                            if (pos >= parser.tableLength) {
                                                break;
                                            }
                                            byte[] table = parser.table;
                                            lineCheck:
                                            {
                                                if (table[current] == 13) {
                                                    pos = current + 2;
                                                    // Lines are found by their CR LF pair. Units are two
                                                    // bytes wide, so the LF is tested two bytes after
                                                    // the CR.
                                                    if (table[pos] == 10) {
                                                        lineStart = true;
                                                        break lineCheck;
                                                    }
                                                }
                                                if (lineStart) {
                                                    if (codePointShift == 9734) {
                                                        pos = current + 2;
                                                        if (table[pos] != 9 || !parser.collect(current, 4)) {
                                                            pos = current;
                                                        }
                                                    } else {
                                                        pos = current;
                                                    }
                                                    lineStart = false;
                                                } else {
                                                    pos = current;
                                                }
                                            }
                                            pos += 2;
                                        }
                                        wildcardHandled = true;
                                    }
                                } else if (count == 1) {
                                    int lastCode;
                                    if (codePointShift == CODE_DELETE) {
                                        int newCount = count - 1;
                                        parser.codeCount = newCount;
                                        int[] codes = parser.inputCodes;
                                        wildcardHandled = false;
                                        codes[newCount] = 0;
                                        if (newCount == 0) {
                                            break wildcard;
                                        }
                                        count -= 2;
                                        lastCode = codes[count];
                                        parser.searchStart = 0;
                                    } else {
                                        parser.inputCodes[count] = codePointShift;
                                        count++;
                                        parser.codeCount = count;
                                        lastCode = codePointShift;
                                    }
                                    // Second key after a fixed first key. 9733 starts at the first
                                    // key's radicalOffsets entry and collects lines keyed by the
                                    // first key plus one unit (tab at byte 4, text at 6) or plus
                                    // two units (tab at 6, text at 8). 9734 collects only the
                                    // one-unit case. Both scans run to the table end.
                                    int firstCode = parser.inputCodes[0];
                                    if (firstCode != 9733 && firstCode != 9734) {
                                        if (lastCode == 9733) {
                                            int letter;
                                            for (letter = 0; letter < 47 && radicals[letter].charValue() != firstCode; letter++) {
                                            }
                                            int pos = parser.radicalOffsets[letter];
                                            parser.searchStart = pos;
                                            boolean lineStart = false;
                                            for (; pos < parser.tableLength; pos += 2) {
                                                byte[] table = parser.table;
                                                byte b = table[pos];
                                                if (b == 13) {
                                                    int next = pos + 2;
                                                    if (table[next] == 10) {
                                                        pos = next;
                                                        lineStart = true;
                                                        continue;
                                                    }
                                                }
                                                if (lineStart) {
                                                    if (b == firstCode) {
                                                        byte following = table[pos + 2];
                                                    }
                                                    if (b == firstCode && table[pos + 4] == 9) {
                                                        byte high = table[pos + 7];
                                                        byte low = table[pos + 6];
                                                        if (parser.collect(pos, 6)) {
                                                            pos += 2;
                                                        }
                                                    }
                                                    if (table[pos] == firstCode && table[pos + 6] == 9 && parser.collect(pos, 8)) {
                                                        pos += 2;
                                                    }
                                                    lineStart = false;
                                                }
                                            }
                                        }
                                        if (lastCode == 9734) {
                                            int letter;
                                            for (letter = 0; letter < 47 && radicals[letter].charValue() != firstCode; letter++) {
                                            }
                                            int pos = parser.radicalOffsets[letter];
                                            parser.searchStart = pos;
                                            boolean lineStart = false;
                                            for (; pos < parser.tableLength; pos += 2) {
                                                byte[] table = parser.table;
                                                byte b = table[pos];
                                                if (b == 13) {
                                                    int next = pos + 2;
                                                    if (table[next] == 10) {
                                                        pos = next;
                                                        lineStart = true;
                                                        continue;
                                                    }
                                                }
                                                if (lineStart) {
                                                    if (b == firstCode && table[pos + 4] == 9 && parser.collect(pos, 6)) {
                                                        pos += 2;
                                                    }
                                                    lineStart = false;
                                                }
                                            }
                                        }
                                    } else {
                                        // With a wildcard first, the second key is fixed: the
                                        // whole table is scanned for lines whose two-unit key ends
                                        // in that code.
                                        boolean lineStart = false;
                                        for (int pos = 0; pos < parser.tableLength; pos += 2) {
                                            byte[] table = parser.table;
                                            if (table[pos] == 13) {
                                                int next = pos + 2;
                                                if (table[next] == 10) {
                                                    pos = next;
                                                    lineStart = true;
                                                    continue;
                                                }
                                            }
                                            if (lineStart) {
                                                int next = pos + 2;
                                                if (table[next] == lastCode && table[pos + 4] == 9 && parser.collect(pos, 6)) {
                                                    pos = next;
                                                }
                                                lineStart = false;
                                            }
                                        }
                                    }
                                    wildcardHandled = true;
                                } else {
                                    if (codePointShift == CODE_DELETE) {
                                        int newCount = count - 1;
                                        parser.codeCount = newCount;
                                        int[] codes = parser.inputCodes;
                                        wildcardHandled = false;
                                        codes[newCount] = 0;
                                        if (newCount == 0) {
                                            break wildcard;
                                        }
                                        count -= 2;
                                        int previousCode = codes[count];
                                        parser.searchStart = 0;
                                    } else {
                                        parser.inputCodes[count] = codePointShift;
                                        parser.codeCount = count + 1;
                                    }
                                    // Third key: with one wildcard, matchPair gets the two fixed
                                    // codes and the wildcard's slot; with two wildcards,
                                    // matchWildcard gets the fixed code and its slot. Example:
                                    // flags 0,1,0 call matchPair(codes[0], codes[2], 1, true).
                                    // Three wildcards call neither.
                                    int[] codes = parser.inputCodes;
                                    int lastCode = codes[parser.codeCount - 1];
                                    int[] flags = parser.wildcardFlags;
                                    int firstFlag = flags[0];
                                    if (firstFlag == 1 && flags[1] == 1) {
                                        int thirdFlag = flags[2];
                                    }
                                    if (firstFlag == 1 && flags[1] == 0 && flags[2] == 1) {
                                        parser.matchWildcard(codes[1], 1);
                                    }
                                    flags = parser.wildcardFlags;
                                    if (flags[0] == 1 && flags[1] == 1 && flags[2] == 0) {
                                        parser.matchWildcard(parser.inputCodes[2], 2);
                                    }
                                    flags = parser.wildcardFlags;
                                    if (flags[0] == 0 && flags[1] == 1 && flags[2] == 1) {
                                        parser.matchWildcard(parser.inputCodes[0], 0);
                                    }
                                    flags = parser.wildcardFlags;
                                    if (flags[0] == 1 && flags[1] == 0 && flags[2] == 0) {
                                        int[] current = parser.inputCodes;
                                        parser.matchPair(current[1], current[2], 0, false);
                                    }
                                    flags = parser.wildcardFlags;
                                    if (flags[0] == 0 && flags[1] == 0 && flags[2] == 1) {
                                        int[] current = parser.inputCodes;
                                        parser.matchPair(current[0], current[1], 2, true);
                                    }
                                    flags = parser.wildcardFlags;
                                    if (flags[0] == 0 && flags[1] == 1 && flags[2] == 0) {
                                        int[] current = parser.inputCodes;
                                        parser.matchPair(current[0], current[2], 1, true);
                                    }
                                    wildcardHandled = true;
                                }
                            } else {
                                wildcardHandled = false;
                            }
                        }

                        if (!wildcardHandled) {
                            int count = parser.codeCount;
                            boolean found;
                            if (count == 0) {
                                if (codePointShift == CODE_DELETE) {
                                    parser.dynaStore.pending = "";
                                    hasOutput = false;
                                    break lookup;
                                }
                                int letter;
                                for (letter = 0; letter < 47 && radicals[letter].charValue() != codePointShift; letter++) {
                                }
                                // Lines for one first key must run contiguously from
                                // radicalOffsets. The scan ends at the first line that is not that
                                // key followed by a tab, and searchEnd records where. Example: for
                                // key a, lines "a\t..." are kept and a line "ab\t..." ends the
                                // range.
                                int pos = parser.radicalOffsets[letter];
                                parser.searchStart = pos;
                                int[] codes = parser.inputCodes;
                                int index = parser.codeCount;
                                codes[index] = codePointShift;
                                parser.codeCount = index + 1;
                                boolean lineStart = false;
                                // The first line at radicalOffsets is not tested here, because
                                // lineStart turns true only after a CR LF; the test applies from
                                // the following line.
                                while (true) {
                                    long position = pos;
                                    if (position >= parser.tableLength) {
                                        // The key's lines run to the table end, which bounds them.
                                        parser.searchEnd = position;
                                        found = true;
                                        break;
                                    }
                                    byte[] table = parser.table;
                                    byte b = table[pos];
                                    lineCheck:
                                    {
                                        if (b == 13) {
                                            int next = pos + 2;
                                            if (table[next] == 10) {
                                                pos = next;
                                                lineStart = true;
                                                break lineCheck;
                                            }
                                        }
                                        if (lineStart) {
                                            if (b != codePointShift || table[pos + 2] != 9) {
                                                parser.searchEnd = position;
                                                found = true;
                                                break;
                                            }
                                            lineStart = false;
                                        }
                                    }
                                    pos += 2;
                                }
                            } else {
                                // Delete drops the last code, and with none left there is nothing
                                // to show. After a delete, searchStart goes back to 0, because the
                                // start found for the longer code may lie past the lines of the
                                // shorter one.
                                if (codePointShift == CODE_DELETE) {
                                    int newCount = count - 1;
                                    parser.codeCount = newCount;
                                    int[] codes = parser.inputCodes;
                                    codes[newCount] = 0;
                                    if (newCount == 0) {
                                        hasOutput = false;
                                        break lookup;
                                    }
                                    int previousCode = codes[count - 2];
                                    parser.searchStart = 0;
                                } else {
                                    parser.inputCodes[count] = codePointShift;
                                    count++;
                                    parser.codeCount = count;
                                }
                                // The prefix search runs from searchStart. The first line whose
                                // key equals all typed codes followed by a tab sets searchStart,
                                // and the first later line failing the same test sets searchEnd.
                                // Example: typed a, b keeps lines keyed "ab" and stops at one
                                // keyed "abc" or "ac".
                                parser.searchEnd = parser.tableLength;
                                int pos = parser.searchStart;
                                found = false;
                                boolean lineStart = false;
                                while (true) {
                                    long position = pos;
                                    if (position >= parser.tableLength) {
                                        break;
                                    }
                                    byte[] table = parser.table;
                                    lineCheck:
                                    {
                                        if (table[pos] == 13) {
                                            int next = pos + 2;
                                            if (table[next] == 10) {
                                                pos = next;
                                                lineStart = true;
                                                break lineCheck;
                                            }
                                        }
                                        if (lineStart) {
                                            if (!found) {
                                                int k = 0;
                                                boolean matches = true;
                                                int codeCount;
                                                while (true) {
                                                    codeCount = parser.codeCount;
                                                    if (k >= codeCount) {
                                                        break;
                                                    }
                                                    if (parser.table[k * 2 + pos] != parser.inputCodes[k]) {
                                                        matches = false;
                                                    }
                                                    k++;
                                                }
                                                // The tab must sit right after the typed codes, at
                                                // byte codeCount * 2 of the line. Example: two codes
                                                // put it at byte 4, so a line keyed by three units
                                                // fails.
                                                if (matches) {
                                                    codeCount--;
                                                    if (table[codeCount * 2 + pos + 2] != 9) {
                                                        matches = false;
                                                    }
                                                }
                                                if (matches) {
                                                    parser.searchStart = pos;
                                                    found = true;
                                                }
                                                lineStart = false;
                                            } else {
                                                int k = 0;
                                                int codeCount;
                                                boolean matches;
                                                while (true) {
                                                    codeCount = parser.codeCount;
                                                    if (k >= codeCount) {
                                                        matches = true;
                                                        break;
                                                    }
                                                    if (parser.table[k * 2 + pos] != parser.inputCodes[k]) {
                                                        matches = false;
                                                        break;
                                                    }
                                                    k++;
                                                }
                                                if (matches) {
                                                    codeCount--;
                                                    if (table[codeCount * 2 + pos + 2] != 9) {
                                                        matches = false;
                                                    }
                                                }
                                                if (!matches) {
                                                    parser.searchEnd = position;
                                                    break;
                                                }
                                                lineStart = false;
                                            }
                                        }
                                    }
                                    pos += 2;
                                }
                            }

                            // Candidates are read from searchStart up to searchEnd. On each line,
                            // the key and tab, codeCount * 2 + 2 bytes, are skipped, and the first
                            // output unit is read little-endian. Example: with two codes, a line
                            // starting at byte 100 yields the char at bytes 106 and 107.
                            int pos = parser.searchStart;
                            parser.candidates.clear();
                            if (found) {
                                hasOutput = false;
                                output:
                                while (true) {
                                    boolean lineStart = true;
                                    while (true) {
                                        long position = pos;
                                        if (position >= parser.tableLength || position >= parser.searchEnd) {
                                            break output;
                                        }
                                        byte[] table = parser.table;
                                        if (table[pos] == 13 && table[pos + 2] == 10) {
                                            pos += 4;
                                            break;
                                        }
                                        if (lineStart) {
                                            pos += parser.codeCount * 2 + 2;
                                            char ch = (char) (((table[pos + 1] & 0xff) << 8) + (table[pos] & 0xff));
                                            parser.engine.getClass();
                                            boolean suppress = parser.suppressCandidates;
                                            // A high surrogate is paired with the next unit, and
                                            // the pair is kept only when the font can draw it.
                                            // Where Paint.hasGlyph is missing, the pair counts as
                                            // drawable when it measures wider than U+FFFE.
                                            if (!suppress && ch >= '\ud800' && ch < '\ue000'
                                                    && '\ud800' <= ch && '\udbff' >= ch) {
                                                int next = pos + 2;
                                                char lo = (char) (((table[pos + 3] & 0xff) << 8) + (table[next] & 0xff));
                                                if ('\ud800' <= ch && '\udbff' >= ch && '\udc00' <= lo && '\udfff' >= lo) {
                                                    EmojiTextParser.EmojiHost host = parser.engine;
                                                    String newString = "" + ch + lo;
                                                    ((InputProcessor) host).getClass();
                                                    Paint paint = new Paint();
                                                    boolean hasGlyph;
                                                    try {
                                                        hasGlyph = paint.hasGlyph(newString);
                                                    } catch (NoSuchMethodError e) {
                                                        hasGlyph = paint.measureText(newString) > paint.measureText("\ufffe");
                                                    }
                                                    if (hasGlyph) {
                                                        parser.candidates.addElement("" + ch + lo);
                                                        pos = next;
                                                    }
                                                }
                                            } else if (suppress) {
                                                parser.engine.getClass();
                                            } else {
                                                // Single chars go through CharMapper, and an empty
                                                // mapping keeps the raw char.
                                                String mappedUnicode = CharMapper.INSTANCE.map(ch);
                                                if (!mappedUnicode.isEmpty()) {
                                                    parser.candidates.addElement(mappedUnicode.concat(""));
                                                } else {
                                                    parser.candidates.addElement("" + ch);
                                                }
                                                hasOutput = true;
                                            }
                                            lineStart = false;
                                        }
                                        pos += 2;
                                    }
                                }
                            } else {
                                hasOutput = false;
                            }
                        } else {
                            hasOutput = true;
                        }
                    } else {
                        hasOutput = true;
                    }
                }

                // With output, suggestionList is rebuilt from the candidates in order. Without it,
                // the list is emptied, and the cache is cleared when either it or the candidates
                // held anything.
                if (hasOutput) {
                    Vector elements = parser.candidates;
                    String[] words = new String[elements.size()];
                    list.clear();
                    for (int i = 0; i < elements.size(); i++) {
                        String word = (String) elements.elementAt(i);
                        if (word.isEmpty()) {
                            words[i] = (String) elements.elementAt(i);
                            list.add((String) elements.elementAt(i));
                        } else {
                            words[i] = word;
                            list.add(word);
                        }
                    }
                    StringUtils.toCodePointArray("" + (char) code);
                } else {
                    list.clear();
                    if (cache.getSuggestions() != null || !parser.candidates.isEmpty()) {
                        cache.clear();
                    }
                }
                transaction.updateCandidates = true;
                transaction.updateSuggestions = true;
            }
        }
    }

    @Override
    public final void dismiss() {
        // Expects primaryIme.activeDialog to be set.
        this.primaryIme.getActiveDialog().dismiss();
    }
}
