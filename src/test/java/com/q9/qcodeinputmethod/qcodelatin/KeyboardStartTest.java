/*
 * Starts the keyboard service through KeyboardHarness and checks its life cycle: the input view it
 * builds, a key reaching the editor, its teardown after input finishes, and its destruction while
 * a palette or shifted layout is shown. Every test and every loop pass builds a fresh harness, so
 * no keyboard state carries from one case to the next.
 */
package com.q9.qcodeinputmethod.qcodelatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.inputmethod.InputMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keyboard service as Android starts it: its input view holds keys, candidate strip and toolbar. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardStartTest {
    @Test
    public void startsShowsItsPartsAndAKeyCommitsItsCharacter() {
        KeyboardHarness keyboard = new KeyboardHarness();
        assertEquals(View.VISIBLE, keyboard.keys().getVisibility());
        assertNotNull(keyboard.view.findViewById(R.id.q9_suggestion_view));
        assertEquals(View.VISIBLE, keyboard.view.findViewById(R.id.toolbar_bar).getVisibility());

        keyboard.tap(-31); // the code keyboard shows first; its ABC key opens the English one
        keyboard.tap('a');
        assertEquals("a", keyboard.text());
    }

    @Test
    public void finishesTheInputAndStops() {
        KeyboardHarness keyboard = new KeyboardHarness();
        // The view is finished before the input, the order used when leaving a field; idle then
        // runs the work they post before the strip and composer are read.
        keyboard.ime.onFinishInputView(true);
        keyboard.ime.onFinishInput();
        KeyboardHarness.idle();
        // A finished input leaves no suggestions or typed code on screen.
        assertEquals(View.GONE, keyboard.view.findViewById(R.id.suggestion_strip).getVisibility());
        assertEquals(View.GONE, keyboard.view.findViewById(R.id.composer_view).getVisibility());
        keyboard.ime.onDestroy();
    }

    @Test
    public void isDestroyedWithThePalettesShown() {
        // Each key sequence runs on its own harness and ends in onDestroy, so each palette is torn
        // down from a clean start.
        for (int[] keys : new int[][] {{-31, -3}, {-11}, {-31, -1}}) { // symbols palette, emoji palette, shifted letters
            KeyboardHarness keyboard = new KeyboardHarness();
            ((InputMethod) keyboard.ime.onCreateInputMethodInterface()).showSoftInput(0, null); // its input view starts
            KeyboardHarness.idle();
            // Negative codes are the layout keys as the keyboard sends them, tapped in order on
            // the shown view.
            for (int key : keys) keyboard.tap(key);
            keyboard.ime.onDestroy(); // finishes the started input view first
        }
    }
}
