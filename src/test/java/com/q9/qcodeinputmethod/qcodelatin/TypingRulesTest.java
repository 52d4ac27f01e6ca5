/*
 * Types through a started keyboard and checks the field's text, the suggestion strip, the composer
 * and what the code engine learns. english switches to the English keyboard with -31. code grants
 * storage and sets InputProcessor.keyOffset to 97 before the service starts, and restoreKeyCheck
 * sets it back to -100 after every test, since the field is static and would carry into the next
 * test. type taps its keys, then moves the main looper one second on, so delayed work has run
 * before anything is checked.
 */
package com.q9.qcodeinputmethod.qcodelatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.TextView;

import com.android.inputmethod.latin.SuggestionStrip;
import com.brirerel.inputmethod.QCodeCmposerView;
import com.galtelio.fullcandidate.Q9CandidateView;

import app.core.InputProcessor;
import app.core.StoragePaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under English and code typing: separators, the editor's action and caps mode, cursor moves, learning. */
@RunWith(RobolectricTestRunner.class)
public class TypingRulesTest {
    private static KeyboardHarness english() {
        KeyboardHarness keyboard = new KeyboardHarness();
        keyboard.tap(-31);
        return keyboard;
    }

    private static KeyboardHarness code() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set before the harness is built, so the service sees this value from its start.
        InputProcessor.keyOffset = 97;
        return new KeyboardHarness();
    }

    private static void type(KeyboardHarness keyboard, int... codes) {
        for (int code : codes) keyboard.tap(code);
        // idleFor moves the main looper's clock 1000 ms ahead, running tasks posted with delays up
        // to then; type with no codes only does this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static List<String> strip(KeyboardHarness keyboard) {
        SuggestionStrip strip = keyboard.view.findViewById(R.id.suggestion_strip);
        List<String> words = new ArrayList<>();
        // Every child of the strip is read as a TextView, and the list keeps strip order.
        for (int i = 0; i < strip.getChildCount(); i++) words.add(((TextView) strip.getChildAt(i)).getText().toString());
        return words;
    }

    @After
    public void restoreKeyCheck() {
        InputProcessor.keyOffset = -100;
    }

    @Test
    public void spaceCommitsTheWordAndEnterBreaksTheLineOrRunsTheFieldsAction() {
        KeyboardHarness keyboard = english();
        // 10 is the line feed code point; in the multi-line field enter inserts "\n".
        type(keyboard, 'h', 'i', ' ', 10);
        assertEquals("hi \n", keyboard.text());
        int[] action = {0};
        keyboard.field.setOnEditorActionListener((v, id, e) -> { action[0] = id; return true; });
        keyboard.field.setSingleLine(); // a multi-line field asks enter for a line break
        keyboard.field.setSelection(keyboard.text().length());
        keyboard.field.setImeOptions(EditorInfo.IME_ACTION_SEND);
        EditorInfo editor = new EditorInfo();
        ((InputMethod) keyboard.ime.onCreateInputMethodInterface()).restartInput(keyboard.field.onCreateInputConnection(editor), editor);
        keyboard.ime.onStartInputView(editor, true);
        type(keyboard, 'o', 'k', 10);
        assertEquals("hi \nok", keyboard.text());
        // In the single-line field enter runs the send action instead of adding a line break, so
        // the text ends with "ok".
        assertEquals(EditorInfo.IME_ACTION_SEND, action[0]);
    }

    @Test
    public void aCommittedWordIsOfferedAgainFromUserHistory() {
        KeyboardHarness keyboard = english();
        // The word is committed by the space, then "qz" is typed to bring it back into the strip.
        type(keyboard, 'q', 'z', 'v', 'x', ' ', 'q', 'z');
        // The strip's words serve as the failure message.
        assertTrue(strip(keyboard).toString(), strip(keyboard).contains("qzvx"));
    }

    @Test
    public void aCursorMoveAwayEndsTheWord() {
        KeyboardHarness keyboard = english();
        type(keyboard, 'h', 'i', ' ', 'h', 'e', 'l');
        keyboard.field.setSelection(0);
        // Old caret 6, new caret 0, composing span 3 to 6 over "hel"; the jump away ends that
        // word, so 'a' goes in at the start, giving "ahi hel".
        keyboard.ime.onUpdateSelection(6, 6, 0, 0, 3, 6); // what the editor reports for a tap at its start
        type(keyboard, 'a');
        assertEquals("ahi hel", keyboard.text());
    }

    @Test
    public void aGestureStartCommitsTheWordAndItsCancelEmptiesTheStrip() {
        KeyboardHarness keyboard = english();
        type(keyboard, 'h', 'e', 'l');
        // Starting a gesture commits the pending "hel"; cancelling it leaves the strip empty.
        keyboard.ime.onStartBatchInput();
        keyboard.ime.onCancelBatchInput();
        type(keyboard);
        assertEquals("hel", keyboard.text());
        assertTrue(strip(keyboard).isEmpty());
    }

    @Test
    public void theComposerShowsTheCodeUntilAPickWhichIsLearned() throws Exception {
        KeyboardHarness keyboard = code();
        type(keyboard, '2');
        QCodeCmposerView composer = keyboard.view.findViewById(R.id.composer_view);
        // After '2' the composer shows the typed code as it stands.
        assertEquals("2", composer.getTextView().getText().toString());
        assertEquals(View.VISIBLE, composer.getVisibility());
        Q9CandidateView candidates = keyboard.view.findViewById(R.id.q9_suggestion_view);
        // Child 1 is the second candidate; picking it commits and hides the composer.
        candidates.getChildAt(1).performClick();
        type(keyboard);
        assertEquals(View.GONE, composer.getVisibility());
        // The learned entry goes to dyna.bin in the dyna directory; its bytes are read as UTF-16LE
        // text, which must contain 中.
        byte[] dyna = Files.readAllBytes(new File(StoragePaths.getDynaDir(keyboard.ime) + "dyna.bin").toPath());
        assertTrue(new String(dyna, StandardCharsets.UTF_16LE).contains("中"));
    }

    @Test
    public void inAssociationModeAPickOffersItsPhraseInsteadOfCommitting() {
        KeyboardHarness keyboard = code();
        keyboard.ime.onPressKey(-20, 0, false); // the association key's press
        type(keyboard, '1');
        Q9CandidateView candidates = keyboard.view.findViewById(R.id.q9_suggestion_view);
        // In association mode a click on the first candidate fills the candidate list with a
        // phrase's characters and commits nothing, so the field stays empty.
        candidates.getChildAt(0).performClick();
        type(keyboard);
        assertEquals("", keyboard.text());
        assertEquals(Arrays.asList("人", "民", "們"), candidates.candidates);
    }
}
