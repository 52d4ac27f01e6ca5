/*
 * Wraps a non-cancelable AlertDialog whose content is a ProgressBar. Callers set a message, show
 * the dialog, and later call finish. finish dismisses the dialog and then gives the answer to
 * inputListener, if one is set.
 */
package app.core;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * Progress dialog shown while a request runs (callers also name it ProgressDialogHelper). The
 * answer of the request is handed to inputListener when the dialog closes.
 */
public final class InputProgressDialog {
    public final AlertDialog dialog;
    public InputListener inputListener;

    /** Hears the answer that ends the progress. */
    public interface InputListener {
        void onInput(String input);
    }

    public InputProgressDialog(Context context) {
        // Back presses and outside touches leave it open, so finish is how it closes.
        dialog = new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .create();
    }

    public void setMessage(int resId) {
        // The message is looked up through the dialog's own context, so resId must exist in that
        // context's resources.
        dialog.setMessage(dialog.getContext().getString(resId));
    }

    public void show() {
        dialog.show();
    }

    /** Closes the dialog and passes the answer on. */
    public void finish(String input) {
        // The dialog is dismissed first, so the listener runs after it has closed; with no
        // listener the answer is dropped.
        dialog.dismiss();
        if (inputListener != null) {
            inputListener.onInput(input);
        }
    }
}
