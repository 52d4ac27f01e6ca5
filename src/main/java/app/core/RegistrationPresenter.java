/*
 * Coordinates a registration: setters inject the models, store, helper and store client,
 * showRegistration primes the dialog's user name, register shows progress and passes the server's
 * result to the progress dialog, and handleInput reports the refusal and then tells the callback
 * it is idle. helper must be set before showRegistration, and progressDialog before register.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Runs a registration (callers of the receipt also name it MainPresenter, made by
 * PresenterFactory): sends the user name and password to the registration server and shows its
 * answer.
 */
public final class RegistrationPresenter {
    public final Context context;
    public RegistrationView parentView;
    public RegistrationAdapter listAdapter;
    public InputProgressDialog progressDialog;
    public RegistrationCallback keyboardListener;
    public Permissions.ResultAction permissionsAction;
    public RegistrationHelper helper;

    public RegistrationInfo registrationInfo;
    public RegistrationDetails registrationDetails;
    public RegistrationStore registrationStore;
    public PageHelper pageHelper;
    public AppSettings appSettings;
    public AppVariant appVariant;
    public StoreClient storeClient;
    public SecondaryInfo secondaryInfo;

    public RegistrationPresenter(Context context) {
        this.context = context;
    }

    /**
     * setModels and setDependencies both assign registrationInfo and registrationStore, so
     * whichever runs last decides them.
     */
    public void setModels(RegistrationInfo info, RegistrationDetails details,
            RegistrationCallback callback, RegistrationStore store) {
        registrationInfo = info;
        registrationDetails = details;
        keyboardListener = callback;
        registrationStore = store;
    }

    public void setDependencies(RegistrationInfo info, RegistrationStore store,
            PageHelper pageHelper, AppSettings appSettings) {
        registrationInfo = info;
        registrationStore = store;
        this.pageHelper = pageHelper;
        this.appSettings = appSettings;
    }

    public void setStore(AppVariant appVariant, StoreClient storeClient) {
        this.appVariant = appVariant;
        this.storeClient = storeClient;
    }

    public void setHelper(RegistrationHelper helper) {
        this.helper = helper;
    }

    /** The registration dialog starts with the stored user name. */
    public void showRegistration(SettingsLoader settingsLoader, SecondaryInfo secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
        // Only the user name is prefilled; the password field keeps whatever it holds.
        helper.usernameField.setText(settingsLoader.username);
    }

    /** A registration needs the server, so it runs only while a network is connected. */
    public boolean canRegister() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void register(String username, String password) {
        progressDialog.show();
        // The server call returns its result directly, and it is passed to finish right away on
        // the same thread; canRegister is not consulted here.
        progressDialog.finish(RegistrationServer.register(username, password, registrationInfo));
    }

    /** Shows the server's answer. */
    public void handleInput(String input) {
        // INCOMPLETE gets its own message; every other answer gets the general refusal text.
        int message = RegistrationServer.INCOMPLETE.equals(input)
                ? R.string.reg_refused_incomplete : R.string.reg_refused;
        // The dialog is built on context, so context must be able to show a dialog, such as an
        // activity.
        new AlertDialog.Builder(context)
                .setTitle(R.string.reg_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // keyboardListener may be null, and then no one is told.
        if (keyboardListener != null) {
            keyboardListener.onIdle();
        }
    }
}
