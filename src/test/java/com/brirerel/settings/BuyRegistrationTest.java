/*
 * Opens SettingsActivity, puts BuySettingFragment into its R.id.fragment container, clicks
 * preferences by key and reads the text of the newest dialog. Each click is followed by idling the
 * main looper so that posted work and dialogs appear before the check. Purchase, registration with
 * typed or stored credentials, and trial each end in a dialog whose text is compared with a string
 * resource.
 */
package com.brirerel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.q9.qcodeinputmethod.qcodelatin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The buy screen in the settings host: Buy, registration and trial against their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BuyRegistrationTest {
    private SettingsActivity activity;

    private BuySettingFragment openBuyScreen() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        BuySettingFragment fragment = new BuySettingFragment();
        // commitNow attaches the fragment at once, so findPreference works as soon as this
        // returns.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitNow();
        return fragment;
    }

    private void click(BuySettingFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        preference.performClick();
        // Runs what the click posted to the main looper, so the dialog it leads to exists when
        // latestMessage reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects the newest dialog to be a message dialog that uses the platform message id; any
        // other dialog gives null here.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void buyStartsThePurchaseAndShowsUnpaid() {
        click(openBuyScreen(), "app_payment_method");
        assertEquals(activity.getString(R.string.purchase_unpaid), latestMessage());
    }

    @Test
    public void typedCredentialsAreSentAndTheRefusalShown() {
        click(openBuyScreen(), "app_registration");
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.reg_username)).setText("user");
        ((EditText) form.findViewById(R.id.reg_password)).setText("secret");
        // The positive button sends the typed values, and the idle lets the answer dialog open.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A different latest dialog shows that the answer opens as a new dialog instead of
        // changing the form.
        assertNotSame(form, ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.reg_refused), latestMessage());
    }

    @Test
    public void aStoredUserNameWithoutPasswordIsSentWithoutTheDialogAndRefusedAsIncomplete() {
        BuySettingFragment fragment = openBuyScreen();
        // The preference file and key are used as they stand, and commit writes them before the
        // click. No password is stored, which leads to the incomplete refusal without the form.
        activity.getSharedPreferences("s2948308", Context.MODE_PRIVATE).edit()
                .putString("s2947259", "user").commit();
        click(fragment, "app_registration");
        assertEquals(activity.getString(R.string.reg_refused_incomplete), latestMessage());
    }

    @Test
    public void trialIsRefused() {
        click(openBuyScreen(), "app_registration_trial");
        assertEquals(activity.getString(R.string.reg_trial_refused), latestMessage());
    }
}
