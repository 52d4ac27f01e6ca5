/*
 * Checks the layout picker against the default SharedPreferences. A layout saved beforehand must
 * show checked, and tapping another radio button must save that button's index and close the
 * screen.
 */
package com.galtelio.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.RadioButton;

import androidx.preference.PreferenceManager;

import app.core.KeyboardSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layout picker marks the saved layout and saves the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class SelectLayoutActivityTest {
    @Test
    public void marksTheSavedLayoutAndSavesATappedOne() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Saving index 1 before setup() lets the activity read it as it is created, so the second
        // radio button starts checked.
        KeyboardSettings.saveLayout(prefs, 1);
        SelectLayoutActivity activity = Robolectric.buildActivity(SelectLayoutActivity.class).setup().get();
        RadioButton first = (RadioButton) activity.layoutGroup.getChildAt(0);
        assertTrue(((RadioButton) activity.layoutGroup.getChildAt(1)).isChecked());

        first.performClick();
        // The -1 default would come back if nothing had been saved. 0 is the first button's index.
        assertEquals(0, KeyboardSettings.loadLayout(prefs, -1));
        assertTrue(activity.isFinishing());
    }
}
