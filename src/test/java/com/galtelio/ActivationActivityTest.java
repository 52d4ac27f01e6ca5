/*
 * Drives ActivationActivity while enableThisIme gives the shadow InputMethodManager and the secure
 * default-input-method setting the state the system would report. The screen reads that state when
 * its window gains focus and while it polls after step one, so tests change it between
 * windowFocusChanged calls or main-looper idles. Covered are the step buttons, the return to the
 * screen once enabling is seen, back being ignored until both steps are done, and setup ending
 * after a recreate once settings were opened.
 */
package com.galtelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;


import com.brirerel.settings.SettingsActivity;

import java.util.concurrent.TimeUnit;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's first-run steps: enable the keyboard, select it, then the settings. */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {
    /**
     * Its getId, built from the package and class name, is the value written as the default input
     * method.
     */
    static final InputMethodInfo THIS_IME = new InputMethodInfo("com.q9.qcodeinputmethod.qcodelatin",
            "com.q9.qcodeinputmethod.qcodelatin.LatinIME", "Q9", null);

    /** Lists this keyboard as enabled, and as the selected one if asked, as the system would. */
    static void enableThisIme(boolean select) {
        Context context = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both the installed and the enabled lists hold only this keyboard, so the activity sees
        // it as installed and enabled.
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(THIS_IME));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(THIS_IME));
        // Without select the keyboard is enabled but is not the current one.
        if (select)
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, THIS_IME.getId());
    }

    @Test
    public void stepOneUntilEnabledThenStepTwoThenDoneOpensSettings() {
        ActivityController<ActivationActivity> controller = Robolectric.buildActivity(ActivationActivity.class).setup();
        ActivationActivity activity = controller.get();
        // Buttons are checked only after focus is gained, which is when the screen is expected to
        // refresh them.
        controller.windowFocusChanged(true);
        assertTrue(activity.enableButton.isEnabled());
        assertEquals(activity.getString(com.q9.qcodeinputmethod.qcodelatin.R.string.setup_ime_add_keyboard),
                activity.enableButton.getText().toString());

        // Step 1 opens the input-method settings and polls until the keyboard is enabled there
        activity.enableButton.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Losing focus, as when the system settings cover the screen, leaves the poll running; 400
        // ms with the keyboard still disabled start nothing.
        controller.windowFocusChanged(false);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        enableThisIme(false);
        // Once the keyboard is enabled, 200 more ms are enough for the poll to notice and bring
        // this screen back with an explicit intent.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), back.getComponent().getClassName());

        // Regaining focus after enabling moves to step two: the add button is disabled and the
        // select button enabled.
        controller.windowFocusChanged(true);
        assertFalse(activity.enableButton.isEnabled());
        assertTrue(activity.selectButton.isEnabled());

        // Done opens settings here even though the keyboard was never selected.
        activity.doneButton.performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backIsIgnoredUntilTheKeyboardIsEnabledAndSelected() {
        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        enableThisIme(false);
        // Enabled but not selected, so back must leave the screen open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        enableThisIme(true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterSettingsWereOpenedTheRecreatedScreenEndsSetup() {
        ActivityController<ActivationActivity> controller = Robolectric.buildActivity(ActivationActivity.class).setup();
        controller.get().doneButton.performClick();
        // The rebuilt activity restores step 1 and finishes itself, because settings were opened
        // before the recreate.
        controller.recreate();
        assertEquals(1, controller.get().currentStep);
        assertTrue(controller.get().isFinishing());
    }
}
