/*
 * Inflates the registration layout once in the constructor and keeps both text fields, so the
 * builder's button and later code share them. The positive button reads both fields at the moment
 * it is pressed and passes them to the presenter's register; cancel just closes. presenter must be
 * set before the button is pressed, and the caller still has to create and show the dialog from
 * dialogBuilder.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Builds the dialog where the user types the registration user name and password and hands what
 * is typed to the presenter (callers of the receipt also name it EventHandler).
 */
public final class RegistrationHelper {
    public final Context context;
    public final AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    public RegistrationPresenter presenter;
    public final EditText usernameField;
    public final EditText passwordField;

    public RegistrationHelper(Context context) {
        this.context = context;
        // Inflated without a parent, since the dialog supplies the container for the view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_registration, null);
        usernameField = view.findViewById(R.id.reg_username);
        passwordField = view.findViewById(R.id.reg_password);
        dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.reg_title)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.reg_register, (d, which) -> register(
                        usernameField.getText().toString(), passwordField.getText().toString()));
    }

    /**
     * Forwards unchanged; the fields are read when the button is pressed, so edits up to that
     * point count.
     */
    public void register(String username, String password) {
        presenter.register(username, password);
    }
}
