/*
 * Types a misspelt word on the English keyboard of a freshly started service and reads the field
 * to see whether space corrected it. Auto-correction follows the setting in the default
 * preferences. The setting is switched off mid-test, so the change must take effect without
 * restarting the service.
 */
package com.q9.qcodeinputmethod.qcodelatin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Auto-correction as the setting says, from the service's start. */
@RunWith(RobolectricTestRunner.class)
public class AutoCorrectCapsTest {
    private static void type(KeyboardHarness keyboard, int... codes) {
        for (int code : codes) keyboard.tap(code);
        // 300 ms of looper time lets the delayed suggestion work finish before the next key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void spaceCorrectsANearMissOnlyWhileAutoCorrectionIsOn() {
        KeyboardHarness keyboard = new KeyboardHarness();
        keyboard.tap(-31); // the English keyboard
        type(keyboard, 'h', 'e', 'l', 'o');
        type(keyboard, ' ');
        // With the setting at its default, "helo" becomes "hello" on the space.
        assertEquals("hello ", keyboard.text());
        PreferenceManager.getDefaultSharedPreferences(keyboard.ime).edit()
                .putBoolean("pref_key_auto_correction", false).commit();
        type(keyboard, 'h', 'e', 'l', 'o');
        type(keyboard, ' ');
        assertEquals("hello helo ", keyboard.text());
    }
}
