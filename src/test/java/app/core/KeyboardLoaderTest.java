/*
 * Checks KeyboardLoader, built for a plain EditorInfo on a keyboard 1000 wide and 400 tall. The
 * tests check which layout each element id gives and that keys sit on an even grid. loader fills
 * the builder's params before build, so each test gets a fresh loader of known size.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLoaderTest {

    private KeyboardLoader loader() {
        KeyboardLoader.Builder builder = new KeyboardLoader.Builder(RuntimeEnvironment.getApplication(), new EditorInfo());
        builder.setAlphabetSubtype(false);
        builder.params.keyboardWidth = 1000;
        builder.params.keyboardHeight = 400;
        return builder.build();
    }

    @Test
    public void elementIdsPickLettersSymbolsNumberAndCodeLayouts() {
        KeyboardLoader loader = loader();
        // Element ids as asserted: 0 has q and code -3, 5 has @, 9 has the digit 5 but no q, and
        // 27 keeps its id and has code -31.
        Keyboard letters = loader.getKeyboard(0);
        assertNotNull(letters.getKey('q'));
        assertNotNull(letters.getKey(-3));
        assertNotNull(loader.getKeyboard(5).getKey('@'));
        Keyboard number = loader.getKeyboard(9);
        assertNotNull(number.getKey('5'));
        assertNull(number.getKey('q'));
        Keyboard code = loader.getKeyboard(27);
        assertEquals(27, code.keyboardId.elementId);
        assertNotNull(code.getKey(-31));
    }

    @Test
    public void shiftedAlphabetHasCapitalsAndKeysFillTheirRow() {
        Keyboard shifted = loader().getKeyboard(1);
        Key q = shifted.getKey('Q');
        assertEquals("Q", q.label);
        // The shifted layout replaces the lowercase code instead of adding capitals beside it.
        assertNull(shifted.getKey('q'));
        // Ten letters in the first of four rows: 100 x 100 each.
        assertEquals(0, q.rect.left);
        assertEquals(100, q.rect.width());
        assertEquals(100, q.rect.height());
        // 50,50 is the centre of the first 100 by 100 cell, so the hit test must return q there.
        assertEquals(q, shifted.keyAt(50, 50));
    }
}
