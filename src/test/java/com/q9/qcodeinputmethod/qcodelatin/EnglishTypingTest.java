/*
 * Types on the English keyboard of a service started through KeyboardHarness, reached with the
 * code keyboard's ABC key, and checks the field and the suggestion strip. Suggestion refreshes are
 * delayed, so taps are followed by 300 ms of looper time before the strip is read. The
 * quick-typing test keeps the gaps between keys under that delay. Strip entries are plain TextView
 * children and are found by their text.
 */
package com.q9.qcodeinputmethod.qcodelatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.android.inputmethod.latin.SuggestionStrip;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** English typing from the service's start: letters compose a word, the strip offers words of the shipped list. */
@RunWith(RobolectricTestRunner.class)
public class EnglishTypingTest {
    private static KeyboardHarness english() {
        KeyboardHarness keyboard = new KeyboardHarness();
        keyboard.tap(-31); // ABC: the English keyboard
        return keyboard;
    }

    /** Taps each character's key, then lets the delayed suggestion refresh run. */
    private static void type(KeyboardHarness keyboard, int... codes) {
        for (int code : codes) keyboard.tap(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static SuggestionStrip strip(KeyboardHarness keyboard) {
        return keyboard.view.findViewById(R.id.suggestion_strip);
    }

    private static TextView shown(SuggestionStrip strip, String word) {
        // Walks the strip's children in order and answers the first whose text equals the word, or
        // null when none does. Every child is expected to be a TextView.
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView view = (TextView) strip.getChildAt(i);
            if (view.getText().toString().equals(word)) return view;
        }
        return null;
    }

    @Test
    public void typingHelShowsHelloAndPickingItCommitsIt() {
        KeyboardHarness keyboard = english();
        type(keyboard, 'h', 'e', 'l');
        // Letters reach the field as they are typed, so the composing word already shows there.
        assertEquals("hel", keyboard.text());
        TextView hello = shown(strip(keyboard), "hello");
        assertNotNull("the strip shows hello", hello);
        hello.performClick();
        // After a pick only idle() runs, with no refresh delay.
        KeyboardHarness.idle();
        assertEquals("hello ", keyboard.text());
    }

    @Test
    public void aWordTypedQuicklyAfterAPickIsWhatTheAutoCorrectionStartsFrom() {
        KeyboardHarness keyboard = english();
        type(keyboard, 't', 'h');
        // shown() answers null when "the" is absent, so this line throws instead of clicking.
        shown(strip(keyboard), "the").performClick();
        KeyboardHarness.idle();
        for (int code : new int[] {'w', 'h', 'o', ' '}) { // 50 ms a key: the strip's refresh never comes between
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            keyboard.tap(code);
        }
        // Space leaves "who" as typed, so the correction worked from the new letters even though
        // no strip refresh ran between the keys.
        assertEquals("the who ", keyboard.text());
    }

    @Test
    public void shiftCapitalizesOneLetterAndBackspaceDeletes() {
        KeyboardHarness keyboard = english();
        type(keyboard, -1, 'H', 'i'); // the shifted keyboard's keys carry capitals; after one letter it is unshifted
        assertEquals("Hi", keyboard.text());
        type(keyboard, -5);
        // -5 is the backspace, and it removes the last letter.
        assertEquals("H", keyboard.text());
    }

    @Test
    public void anEmptyCompositionShowsNoSuggestions() {
        KeyboardHarness keyboard = english();
        type(keyboard, 'h', 'e');
        type(keyboard, -5, -5);
        assertEquals("", keyboard.text());
        // Two backspaces clear "he", and the strip is emptied rather than left holding old words.
        assertEquals(0, strip(keyboard).getChildCount());
    }

    @Test
    public void theCodeKeyCommitsTheWordAndBringsBackTheCodeKeyboard() {
        KeyboardHarness keyboard = english();
        // -22 is the code key, which commits "he" as typed, without a space.
        type(keyboard, 'h', 'e', -22);
        assertEquals("he", keyboard.text());
        // Finding the ABC key -31, which leads from the code keyboard to English, shows the code
        // keyboard is back.
        assertNotNull("the code keyboard's ABC key", keyboard.keys().getKeyboard().getKey(-31));
    }
}
