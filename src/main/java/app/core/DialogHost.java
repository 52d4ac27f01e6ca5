/*
 * Declares the calls a window must answer to show a dialog, report whether one is up, and dismiss
 * it.
 */
package app.core;

import androidx.appcompat.app.AlertDialog;

/** Shows dialogs in the keyboard window (InputProcessor forwards them to the service). */
public interface DialogHost {
    void showDialog(AlertDialog dialog);

    boolean isDialogShowing();

    void dismiss();
}
