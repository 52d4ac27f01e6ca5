/*
 * Dismisses its dialog whichever button was pressed, and takes no other action.
 */
package app.core;

import android.content.DialogInterface;

/** A dialog button that only closes its dialog. */
public class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
