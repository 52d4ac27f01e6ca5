/*
 * Closes the dialog first, then calls openSettings on the LatinIME it was built with, whichever
 * button was pressed.
 */
package app.core;

import android.content.DialogInterface;

import com.q9.qcodeinputmethod.qcodelatin.LatinIME;

/** The update-message dialog's settings button: closes the dialog and opens the keyboard settings. */
public final class OpenSettingsListener implements DialogInterface.OnClickListener {
    private final LatinIME ime;

    public OpenSettingsListener(LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ime.openSettings();
    }
}
