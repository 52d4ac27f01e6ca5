/*
 * Clicks toolbar items on a started keyboard through the harness and checks their effects: the
 * clipboard, the field's text, the started activity, the shown layout and the saved keyboard
 * frame. withText sets the field directly and puts the caret at its end, so the clipboard items
 * act on a known selection. The switch item's result only arrives after a background coroutine, so
 * switchIme polls for it instead of asserting at once.
 */
package com.q9.qcodeinputmethod.qcodelatin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.core.ToolbarKey;

import com.brirerel.settings.SettingsActivity;
import com.brirerel.ui.DrawAdjustView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The toolbar's items on the started service, clicked as its icons are (ToolbarTopView.onIconClick). */
@RunWith(RobolectricTestRunner.class)
public class ToolbarActionsTest {
    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when there is no primary clip, so a test that copied nothing reads null
        // rather than failing on the clip.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    private static KeyboardHarness withText(String text) {
        KeyboardHarness k = new KeyboardHarness();
        k.field.setText(text);
        // The caret goes after the last character, e.g. offset 5 for "hello", leaving no
        // selection.
        k.field.setSelection(text.length());
        return k;
    }

    @Test
    public void selectAllAndCopyPutTheTextOnTheClipboardAndPasteInsertsIt() {
        KeyboardHarness k = withText("hello");
        k.clickToolbar(ToolbarKey.Action.CLIPBOARD_SELECT_ALL);
        k.clickToolbar(ToolbarKey.Action.CLIPBOARD_COPY);
        assertEquals("hello", clip());

        // Collapsing the select-all to offset 5 puts the caret after "hello"; with the whole text
        // still selected, the paste would replace it and leave "hello", not "hellohello".
        k.field.setSelection(5);
        k.clickToolbar(ToolbarKey.Action.CLIPBOARD_PASTE);
        assertEquals("hellohello", k.text());
    }

    @Test
    public void cutRemovesTheSelectedText() {
        KeyboardHarness k = withText("bye");
        k.clickToolbar(ToolbarKey.Action.CLIPBOARD_SELECT_ALL);
        k.clickToolbar(ToolbarKey.Action.CLIPBOARD_CUT);
        // After select-all, cut empties the field and leaves the removed text on the clipboard.
        assertEquals("", k.text());
        assertEquals("bye", clip());
    }

    /** Clicks the 中/英 item, whose key comes from a background coroutine, and waits for the keyboard to change. */
    private static int switchIme(KeyboardHarness k) throws InterruptedException {
        int before = k.keys().getKeyboard().keyboardId.elementId;
        k.clickToolbar(ToolbarKey.Action.Q9IMESWITCH);
        // Polls up to 200 times at 10 ms, about two seconds, and stops as soon as the element id
        // differs from the one read before the click; idle between sleeps runs the main-thread
        // work the coroutine posts.
        for (int i = 0; i < 200 && k.keys().getKeyboard().keyboardId.elementId == before; i++) {
            Thread.sleep(10);
            KeyboardHarness.idle();
        }
        // If the id never changed within the limit, the old id comes back and the caller's
        // assertion fails.
        return k.keys().getKeyboard().keyboardId.elementId;
    }

    @Test
    public void switchItemOpensTheEnglishKeyboardThenTheCodeOne() throws InterruptedException {
        // 27 is the code keyboard and 0 the English one; the item alternates, so three clicks give
        // 0, 27, 0.
        KeyboardHarness k = new KeyboardHarness(); // the code keyboard (27)
        assertEquals(0, switchIme(k));
        assertEquals(27, switchIme(k));
        assertEquals(0, switchIme(k));
    }

    @Test
    public void settingsItemStartsTheSettingsActivity() {
        KeyboardHarness k = new KeyboardHarness();
        k.clickToolbar(ToolbarKey.Action.SETTING);
        // getNextStartedActivity returns the earliest activity start not yet read.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void sizeItemOpensTheAdjustFrameAndADragSavesTheNewFrame() {
        KeyboardHarness k = new KeyboardHarness();
        // The adjust view works in fractions of the laid-out size, so the keyboard view is given
        // an exact 1000 by 800 frame first.
        k.view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        k.view.layout(0, 0, 1000, 800);
        k.clickToolbar(ToolbarKey.Action.ADJUST_KBD_SIZE);
        DrawAdjustView adjust = k.view.findViewById(R.id.draw_adjust);
        assertEquals(View.VISIBLE, adjust.getVisibility());

        long now = SystemClock.uptimeMillis(); // the top-left corner dragged 100 right, 200 down
        // The press at (5, 5) lands at the top-left corner, so the drag moves that corner.
        adjust.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        adjust.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 105, 205, 0));
        adjust.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 105, 205, 0));

        // Read back as the keyboard reads its frame: {left, right, bottom, top} fractions of the view.
        float[] saved = adjust.getPrefKeyboardLocation().loadLocation();
        // Left moved 100 of 1000 wide, giving 0.1; top moved 200 of 800 high, giving 0.25; the
        // right edge was not touched and stays at 1.
        assertEquals(0.1f, saved[0], 0.001f);
        assertEquals(0.25f, saved[3], 0.001f);
        assertEquals(1f, saved[1], 0.001f);
    }
}
