/*
 * Steps SetupActivity's screen, hosted in a NavHostFragment, through its states. Each step changes
 * the input method state with ActivationActivityTest.enableThisIme and then turns window focus off
 * and on, which is when the buttons are checked again. At first only the add button is enabled,
 * enabling the keyboard moves on to the select button, and selecting it as well starts
 * SettingsActivity.
 */
package com.galtelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brirerel.settings.SettingsActivity;
import com.q9.qcodeinputmethod.qcodelatin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The setup screen of the navigation version, in its NavHostFragment. */
@RunWith(RobolectricTestRunner.class)
public class SetupFragmentTest {
    @Test
    public void movesFromStepOneToStepTwoThenOnToSettings() {
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity activity = controller.get();
        View add = activity.findViewById(R.id.imeAddKeyboard);
        View select = activity.findViewById(R.id.imeDefalutKeyboard);
        controller.windowFocusChanged(true);
        assertTrue(add.isEnabled());
        assertFalse(select.isEnabled());

        ActivationActivityTest.enableThisIme(false);
        // Focus is lost and regained so that the screen reads the new state before the buttons are
        // checked.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertFalse(add.isEnabled());
        assertTrue(select.isEnabled());

        ActivationActivityTest.enableThisIme(true);
        controller.windowFocusChanged(false).windowFocusChanged(true);
        // Once both steps are done, the focus gain itself starts settings with an explicit intent,
        // with no button pressed.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
