/*
 * Connects a dialog button to an UpdateAction: onClick starts the update, then dismisses the
 * dialog, whichever button was pressed.
 */
package app.core;

import android.content.DialogInterface;

/** The end-of-support dialog's update button: starts the update and closes the dialog. */
public final class UpdateActionClickListener implements DialogInterface.OnClickListener {
    private final UpdateAction action;

    public UpdateActionClickListener(UpdateAction action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.startUpdate();
        dialog.dismiss();
    }
}
