/*
 * Walks the layout keys of a started keyboard and checks which layout or palette is on screen
 * after each tap. layout gives the shown keyboard's element id, or -1 while the key view is hidden
 * behind a palette, so one number tells letters (0), code (27) and palettes apart. The palette
 * tests give the palette a fixed size so its list creates children to tap, then read the field's
 * text.
 */
package com.q9.qcodeinputmethod.qcodelatin;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.emoji.EmojiPalettesView;
import com.android.inputmethod.keyboard.emoji.EmojiPalettesViewV3;
import com.android.inputmethod.keyboard.number.NumberPalettesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The layout keys of the service as started: English, code, symbols, number pad, emoji. */
@RunWith(RobolectricTestRunner.class)
public class LayoutSwitchTest {
    private static int layout(KeyboardHarness k) {
        // Visibility is checked first, so a hidden key view reads as -1 whatever keyboard it still
        // holds.
        return k.keys().getVisibility() == View.VISIBLE ? k.keys().getKeyboard().keyboardId.elementId : -1;
    }

    private static int visibility(KeyboardHarness k, int id) {
        return k.view.findViewById(id).getVisibility();
    }

    /** Lays a palette's list out and taps its first entry, as a finger on the shown palette. */
    private static void tapFirst(View palette, RecyclerView list) {
        // A RecyclerView creates no children until it is measured and laid out; an exact 1080 by
        // 900 frame gives it room for its first entry, which getChildAt(0) then finds.
        palette.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        palette.layout(0, 0, 1080, 900);
        list.getChildAt(0).performClick();
        KeyboardHarness.idle();
    }

    @Test
    public void englishCodeSymbolsNumberPadAndBack() {
        KeyboardHarness k = new KeyboardHarness();
        // The service starts on the code keyboard; -31 leads to English (0) and -22 back to code
        // (27).
        k.tap(-31);
        assertEquals(0, layout(k)); // English
        k.tap(-22);
        assertEquals(27, layout(k)); // code
        k.tap(-3); // ?123 on the code keypad: the letters first (toggleAlphabetAndSymbols)
        assertEquals(0, layout(k));
        k.tap(-3); // ?123 on the letters: the symbol palette
        EmojiPalettesView symbols = k.view.findViewById(R.id.emoji_palettes);
        assertEquals(View.VISIBLE, symbols.getVisibility());
        assertEquals(-1, layout(k));

        // A click on the palette's mode key reaches the service, and idle lets the switch finish
        // before the visibilities are read.
        symbols.modeKey.performClick(); // its 123 key (-27): the number pad
        KeyboardHarness.idle();
        assertEquals(View.VISIBLE, visibility(k, R.id.number_palette_layout));
        assertEquals(View.GONE, symbols.getVisibility());

        NumberPalettesView numbers = k.view.findViewById(R.id.number_palette_layout);
        // The number pad's back key hides the pad and shows the letters again, element id 0.
        numbers.getNumberPalettesViewBinding().backKey.performClick(); // back to the letters
        KeyboardHarness.idle();
        assertEquals(View.GONE, visibility(k, R.id.number_palette_layout));
        assertEquals(0, layout(k));
    }

    @Test
    public void emojiKeyOpensThePaletteAndATapCommitsTheEmoji() {
        KeyboardHarness k = new KeyboardHarness();
        k.tap(-11);
        EmojiPalettesViewV3 emoji = k.view.findViewById(R.id.emoji_palettes_v3);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        assertEquals(-1, layout(k));

        // The grid is the emoji palette's list; a click on its first child commits that emoji to
        // the field.
        tapFirst(emoji, emoji.binding.grid);
        assertEquals("\uD83D\uDE00", k.text()); // the first emoji of the palette
    }

    @Test
    public void numberPaletteCommitsADigit() {
        KeyboardHarness k = new KeyboardHarness();
        k.tap(-31);
        // Same path as the first test: English, then ?123 to the symbol palette, then its mode key
        // to the number pad.
        k.tap(-3);
        ((EmojiPalettesView) k.view.findViewById(R.id.emoji_palettes)).modeKey.performClick();
        KeyboardHarness.idle();
        NumberPalettesView numbers = k.view.findViewById(R.id.number_palette_layout);

        // The number list's first entry commits the digit "1".
        tapFirst(numbers, numbers.getNumberPalettesViewBinding().numberList);
        assertEquals("1", k.text());
    }
}
