/*
 * Starts SettingsActivity with the extras the keyboard passes, then moves between screens by
 * clicking preferences by key or the home item. Each step checks which fragment fills
 * R.id.fragment and what the default shared preferences hold. current idles the main looper before
 * the lookup because screen changes are posted; open clicks and returns the new screen; up sends
 * home and idles. Covered are each sub-screen and back, the changelog, the dial intent, stored
 * options, a denied contacts permission, the seek-bar dialog's rounding and the vibration switch.
 */
package com.brirerel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.q9.qcodeinputmethod.qcodelatin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import app.core.DeviceFeatures;

/** The settings activity as the keyboard starts it: root screen, sub-screens, stored options. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Even with entry set to long_press_comma, the screen shown first must be the root, since
        // the first open looks up screen_chinese on it.
        Intent intent = new Intent().putExtra("show_home_as_up", true).putExtra("entry", "long_press_comma");
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private PreferenceFragmentCompat current() {
        shadowOf(Looper.getMainLooper()).idle();
        // The container holds one fragment at a time; the cast fails if the fragment shown there
        // is not a preference fragment.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private PreferenceFragmentCompat open(PreferenceFragmentCompat from, String key) {
        from.findPreference(key).performClick();
        return current();
    }

    private void up() {
        // The activity must report the home item as handled, and the idle lets the screen change
        // finish before the next lookup.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSubScreenOpensFromRootAndUpGoesBack() {
        // Keys and expected fragment classes pair by index.
        String[] keys = {"screen_chinese", "screen_english", "screen_advanced_settings", "screen_contact", "screen_about"};
        Class<?>[] screens = {ChineseSettingFragment.class, EnglishSettingsFragment.class,
                Q9AdvancedSettingsFragment.class, ContactSettingsFragment.class, AboutSettingFragment.class};
        for (int i = 0; i < keys.length; i++) {
            Fragment screen = open(current(), keys[i]);
            assertTrue(keys[i], screens[i].isInstance(screen));
            up();
            // The root must come back after every single up, so each sub-screen sits exactly one
            // level below it.
            assertTrue(current() instanceof Q9SettingsFragment);
        }

        PreferenceFragmentCompat about = open(current(), "screen_about");
        // The about screen sets the activity title from about_q9_input with the argument 1.0.
        assertEquals(activity.getString(R.string.about_q9_input, "1.0"), activity.getTitle().toString());
        PreferenceFragmentCompat log = open(about, "screen_changelog");
        assertTrue(log instanceof UpdateLogFragment);
        // One changelog row per entry of q9_update_version, so the array and the screen must stay
        // the same length.
        assertEquals(activity.getResources().getStringArray(R.array.q9_update_version).length,
                log.getPreferenceScreen().getPreferenceCount());

        // Two ups leave the changelog and then the about screen, back to the root.
        up();
        up();
        open(current(), "screen_contact").findPreference("q9_tel").performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // A dial intent only opens the dialer with the number, so no call permission is involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        // The first up leaves the contact screen; the second, on the root, finishes the activity.
        up();
        up();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changedChineseOptionIsStored() {
        open(current(), "screen_chinese").findPreference("qcode_chn_space").performClick();
        // The lookup default of false shows that the click wrote true.
        assertTrue(prefs.getBoolean("qcode_chn_space", false));
    }

    @Test
    public void contactsSwitchResetsWhenPermissionDenied() {
        PreferenceFragmentCompat english = open(current(), "screen_english");
        SwitchPreferenceCompat contacts = english.findPreference("pref_key_use_contacts_dict");
        contacts.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch turns on before any permission answer arrives.
        assertTrue(contacts.isChecked());

        // Answers the request the switch made, using its own request code, with a denial.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(contacts.isChecked());
        // The lookup default of true shows that false was written, not merely left unset.
        assertFalse(prefs.getBoolean("pref_key_use_contacts_dict", true));
    }

    @Test
    public void seekBarDialogSavesValueWithinMinMaxStep() {
        PreferenceFragmentCompat advanced = open(current(), "screen_advanced_settings");
        assertNull(advanced.findPreference("pref_enable_metrics_logging"));
        assertNull(advanced.findPreference("screen_debug"));

        advanced.findPreference("pref_key_longpress_timeout").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // min 100, max 700, step 50: progress 333 is the value 433, stored as 400
        ((SeekBar) alert.findViewById(R.id.seek_bar_dialog_bar)).setProgress(333);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reading the stored int right after the positive click shows that only the rounded step
        // value reaches the preferences.
        assertEquals(400, prefs.getInt("pref_key_longpress_timeout", -1));
    }

    @Test
    public void vibrateSwitchShownBeforeKeyboardRanAndEnablesSlider() {
        // A process in which the keyboard service has not run yet.
        ReflectionHelpers.setField(DeviceFeatures.INSTANCE, "vibrator", null);
        // With that field cleared, the advanced screen must still contain the vibration switch.
        PreferenceFragmentCompat advanced = open(current(), "screen_advanced_settings");
        SwitchPreferenceCompat vibrate = advanced.findPreference("vibrate_on");
        // Forces the switch off first, so the test starts from the same state whatever was stored.
        if (vibrate.isChecked()) {
            vibrate.performClick();
        }
        assertFalse(advanced.findPreference("pref_vibration_duration_settings").isEnabled());
        // Turning vibration on enables the duration slider within the click, with no idle.
        vibrate.performClick();
        assertTrue(advanced.findPreference("pref_vibration_duration_settings").isEnabled());
    }
}
