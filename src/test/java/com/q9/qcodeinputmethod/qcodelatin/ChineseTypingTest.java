/*
 * Types on the code keyboard of a service started through KeyboardHarness, then checks the
 * candidate strip and the field. start() grants the storage permission and, when asked, sets
 * InputProcessor.keyOffset before the service is built. @After puts keyOffset back afterwards.
 * Each group of taps is followed by one second of looper time so the delayed candidate update has
 * run before candidates are read. Candidates are picked through the strip's child views, hardware
 * shift-digit presses, or the space key.
 */
package com.q9.qcodeinputmethod.qcodelatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.preference.PreferenceManager;

import com.galtelio.fullcandidate.Q9CandidateView;

import app.core.InputProcessor;
import app.core.KeyboardController.KeyboardMode;
import app.core.ThemeMainViewModel;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chinese code typing on the code keyboard (shown first) with the shipped tables: res/raw
 * qcmainb5_hkg_cap_sort_ut has "1" = 人 入 大, "2" = 口 中, "21" = 國; phrase has 中國; utcsc2tc_data
 * maps 國 to 国. The tests begin behind the engine's key check: each sets keyOffset by its own call.
 */
@RunWith(RobolectricTestRunner.class)
public class ChineseTypingTest {
    private KeyboardHarness start(boolean keyCheck) {
        // Every test that goes through start() holds WRITE_EXTERNAL_STORAGE. The punctuation test
        // skips start(), and without the grant its key commits nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 97 is the value these tests use to pass the key check. With false, keyOffset keeps its
        // current value, -100 after any earlier test.
        if (keyCheck) InputProcessor.keyOffset = 97;
        return new KeyboardHarness();
    }

    /** Taps the keys, then lets the service's delayed candidate update run. */
    private static Q9CandidateView type(KeyboardHarness keyboard, int... codes) {
        for (int code : codes) keyboard.tap(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The strip is read after the idle, so its candidates list holds the update's result.
        return keyboard.ime.getCandidateView();
    }

    private static Q9CandidateView pick(KeyboardHarness keyboard, int index) {
        // Clicking the strip's child at this index picks that candidate. type() with no codes then
        // only idles.
        keyboard.ime.getCandidateView().getChildAt(index).performClick();
        return type(keyboard);
    }

    @After
    public void restoreKeyCheck() {
        // keyOffset is static, so without this reset one test's value would carry into the next.
        InputProcessor.keyOffset = -100;
    }

    @Test
    public void aCodeShowsItsCharactersAsCandidates() {
        Q9CandidateView strip = type(start(true), '1');
        // Code 1 gives 人 入 大 in table order.
        assertEquals(Arrays.asList("人", "入", "大"), strip.candidates);
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    @Test
    public void withoutTheKeyCheckACodeKeyProducesNothing() {
        KeyboardHarness keyboard = start(false);
        assertTrue(type(keyboard, '1').candidates.isEmpty());
        // Without the check nothing is composed, so nothing is committed either.
        assertEquals("", keyboard.text());
    }

    @Test
    public void pickingTheSecondCandidateCommitsIt() {
        KeyboardHarness keyboard = start(true);
        type(keyboard, '2');
        // Index 1 of 口 中 is 中.
        pick(keyboard, 1);
        assertEquals("中", keyboard.text());
    }

    @Test
    public void aRelatedPhraseIsOfferedAfterTheCommit() {
        KeyboardHarness keyboard = start(true);
        type(keyboard, '2');
        // 中國 is in the phrase table, so after 中 is committed, 國 is offered.
        assertTrue(pick(keyboard, 1).candidates.contains("國"));
    }

    @Test
    public void withSimplifiedOnTheCommitIsSimplified() {
        KeyboardHarness keyboard = start(true);
        keyboard.ime.onPressKey(-17, 0, false); // the Traditional/Simplified key's press
        // Code 21 is 國. Space commits the first candidate, and the Simplified setting turns it
        // into 国.
        type(keyboard, '2', '1', ' ');
        assertEquals("国", keyboard.text());
    }

    @Test
    public void backspaceRemovesTheLastCodeKey() {
        KeyboardHarness keyboard = start(true);
        type(keyboard, '1', '2');
        // The first backspace after 1, 2 leaves code 1, whose candidates return. The second
        // empties the composition without committing anything.
        assertEquals(Arrays.asList("人", "入", "大"), type(keyboard, -5).candidates);
        assertTrue(type(keyboard, -5).candidates.isEmpty());
        assertEquals("", keyboard.text());
    }

    @Test
    public void backspaceWithNothingComposedDeletesInTheField() {
        KeyboardHarness keyboard = start(true);
        // The field sits in a window, so the key press the engine sends for a delete reaches it.
        Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get().setContentView(keyboard.field);
        keyboard.field.requestFocus();
        // "ab" goes into the field straight through the connection, so nothing is composed when
        // the backspace comes.
        keyboard.connection.commitText("ab", 1);
        type(keyboard, -5);
        // With nothing composed, the delete reaches the field and removes the "b".
        assertEquals("a", keyboard.text());
    }

    @Test
    public void withAThemeOfItsOwnColoursTheKeysWorkAsWithTheBuiltInOne() {
        // The stored theme sets only item 1's key colour. Selected before the service starts, it
        // must leave typing, keyboard switching and the symbol palette working.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_keyboard_theme_data_20210524", "[{\"themeId\":900100001,\"refThemeId\":10,"
                        + "\"colordata\":[{\"itemId\":1,\"color\":-65536}]}]")
                .putInt(ThemeMainViewModel.PREF_SELECTED_THEME, 900100001).commit();
        KeyboardHarness keyboard = start(true);
        assertEquals(Arrays.asList("口", "中"), type(keyboard, '2').candidates);
        type(keyboard, ' ');
        assertEquals("口", keyboard.text());
        // Finishing and restarting the input view makes the service build its views again for the
        // theme. The taps that follow must reach the new keyboard.
        keyboard.ime.onFinishInputView(true);
        keyboard.ime.onStartInputView(new EditorInfo(), false);
        type(keyboard, -31); // ABC
        assertEquals(KeyboardMode.ALPHABET, keyboard.ime.getKeyboardSwitcher().getCurrentKeyboardMode());
        type(keyboard, -3); // ?123 on the letters: the symbol palette
        assertTrue(keyboard.ime.getKeyboardSwitcher().isEmojiPalettesViewShown());
    }

    /** Shift and a digit on a hardware keyboard: the pick of the candidate at digit - 1. */
    private static void shiftDigit(KeyboardHarness keyboard, int keyCode) {
        // Both the general and the left shift flags are set, as a left-shift press reports them.
        keyboard.press(keyCode, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON);
        type(keyboard);
    }

    @Test
    public void aPickPastTheCandidatesCommitsNothingWithOrWithoutRelatedPhrases() {
        KeyboardHarness keyboard = start(true);
        type(keyboard, '2'); // 口 中
        // Shift+3 asks for the third candidate when there are only two, so nothing is committed.
        shiftDigit(keyboard, KeyEvent.KEYCODE_3);
        assertEquals("", keyboard.text());
        keyboard.ime.onPressKey(-20, 0, false); // the related-phrase key's press
        type(keyboard, '2');
        shiftDigit(keyboard, KeyEvent.KEYCODE_3);
        assertEquals("", keyboard.text());
        // After both out-of-range picks the composition still works: code 2 shows 口 中 again.
        assertEquals(Arrays.asList("口", "中"), type(keyboard, '2').candidates);
    }

    @Test
    public void withoutStoragePermissionThePunctuationKeyDoesNothing() {
        // keyOffset is set, but unlike in start() the storage permission is never granted.
        InputProcessor.keyOffset = 97;
        KeyboardHarness keyboard = new KeyboardHarness();
        // The code goes in through onCodeInput directly, with -1, -1 as the touch position and no
        // key repeat.
        keyboard.ime.onCodeInput(-18, -1, -1, false); // the full-width comma/stop key
        assertEquals("", keyboard.text());
    }

    @Test
    public void aCodeWithNoEntriesOffersNothing() {
        KeyboardHarness keyboard = start(true);
        // Code 9 has no entry in the table.
        assertTrue(type(keyboard, '9').candidates.isEmpty());
        type(keyboard, ' '); // types only the space
        assertEquals(" ", keyboard.text());
    }
}
