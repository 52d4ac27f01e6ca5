/*
 * Runs the trial request on the calling thread, then shows the answer in an alert dialog with a
 * single OK button.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Asks the registration server for a trial of this install and shows its answer.
 */
public final class TrialRegistration {
    public final Context context;

    public TrialRegistration(Context context) {
        this.context = context;
    }

    public void start() {
        RegistrationSetup.init(context, false);
        // The request completes before the dialog is built. An answer equal to REFUSED shows
        // reg_trial_refused; any other answer shows reg_refused.
        String answer = RegistrationServer.requestTrial(RegistrationSetup.get());
        new AlertDialog.Builder(context)
                .setTitle(R.string.reg_trial_title)
                .setMessage(RegistrationServer.REFUSED.equals(answer)
                        ? R.string.reg_trial_refused : R.string.reg_refused)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
