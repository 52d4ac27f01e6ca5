package com.galtelio.settings;

import app.core.EncodedStrings;
import app.core.InputProgressDialog.InputListener;
import app.core.InputProgressDialog;
import app.core.RegistrationAdapter;
import app.core.RegistrationCallback;
import app.core.RegistrationDetails;
import app.core.RegistrationHelper;
import app.core.RegistrationInfo;
import app.core.RegistrationPresenter;
import app.core.RegistrationSetup;
import app.core.RegistrationStore;
import app.core.RegistrationView;
import app.core.SecondaryInfo;
import app.core.SettingsLoader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Preference that runs registration when it is clicked. The constructors make settingsLoader,
 * registrationPresenter and progressDialog, which startRegistration uses without null checks;
 * the other public fields are handed to the presenter as they are.
 */
public class RegPreference extends Preference {


    public SecondaryInfo secondaryInfo;
    public SettingsLoader settingsLoader;
    public RegistrationStore registrationStore;
    public RegistrationView parentView;
    public RegistrationAdapter listAdapter;

    public InputProgressDialog progressDialog;
    public RegistrationPresenter registrationPresenter;

    public RegistrationDetails registrationDetails;
    public RegistrationCallback registrationCallback;

    public RegistrationHelper registrationHelper;
    public RegistrationInfo registrationInfo;

    public RegPreference(Context context) {
        this(context, null);
    }

    public RegPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        settingsLoader = new SettingsLoader(context);
        registrationPresenter = new RegistrationPresenter(context);
        progressDialog = new InputProgressDialog(context);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }

    @Override
    public final void onClick() {
        // Settings are loaded before startRegistration hands settingsLoader to showRegistration.
        // Passing no credentials in non-silent mode means stored credentials or the dialog are
        // used.
        settingsLoader.load();
        startRegistration(null, null, false);
    }

    /**
     * Performs the registration.
     *
     * @param username   the user name to register with, or null
     * @param password   the password to register with, or null
     * @param silentMode if true, the presenter registers directly; otherwise stored credentials,
     *                   the given ones or the registration dialog are used
     */
    public final void startRegistration(String username, String password, final boolean silentMode) {
        // A new helper is made on every call, so a dialog built by an earlier helper is never
        // reused.
        registrationHelper = new RegistrationHelper(getContext());
        registrationPresenter.parentView = parentView;
        registrationPresenter.listAdapter = listAdapter;
        registrationInfo = RegistrationSetup.get();
        RegistrationSetup.init(getContext(), false);

        // set the objects for the presenter
        registrationPresenter.setModels(registrationInfo,
                registrationDetails, registrationCallback, registrationStore);

        // setup the progress dialog
        progressDialog.dialog.setTitle(R.string.progress_title);
        progressDialog.setMessage(R.string.progress_message);
        // Text entered in the progress dialog goes straight to the presenter.
        progressDialog.inputListener = new InputListener() {
            @Override
            public final void onInput(String input) {
                registrationPresenter.handleInput(input);
            }
        };

        // setup our registration helper to know what presenter he should notify
        registrationHelper.presenter = registrationPresenter;
        // The helper and presenter hold references to each other, and both links are set before
        // showRegistration runs.
        registrationPresenter.setHelper(registrationHelper);

        // tell the presenter to show registration
        registrationPresenter.showRegistration
                (
                        settingsLoader,
                        secondaryInfo
                );
        registrationPresenter.setModels
                (
                        registrationInfo,
                        registrationDetails,
                        registrationCallback,
                        registrationStore
                );
        registrationPresenter.progressDialog = progressDialog;
        // In every mode nothing happens unless canRegister() is true. Silent mode passes the
        // arguments through as given, possibly null, and never shows the dialog.
        if (silentMode) {
            if (registrationPresenter.canRegister()) {
                registrationPresenter.register(username, password);
            }
        } else if (registrationPresenter.canRegister())
            if (username == null && password == null) {
                RegistrationHelper helper = registrationHelper;
                // On API 26 and later, credentials stored in the private preferences are reused.
                if (Build.VERSION.SDK_INT >= 26) {
                    Context context = helper.context;
                    SharedPreferences sharedPreferences = context.getSharedPreferences(EncodedStrings.decode(2948308), Context.MODE_PRIVATE);
                    // Missing entries read as "", so registration starts when at least one stored
                    // value is non-empty. The other value may then be passed as an empty string.
                    // Returning here skips the dialog.
                    if (!sharedPreferences.getString(EncodedStrings.decode(2947911), "").isEmpty()
                            || !sharedPreferences.getString(EncodedStrings.decode(2947259), "").isEmpty()) {
                        helper.register(sharedPreferences.getString(EncodedStrings.decode(2947259), ""),
                                sharedPreferences.getString(EncodedStrings.decode(2947911), ""));
                        return;
                    }
                }
                // The dialog is created once per helper and reused on later shows.
                if (helper.dialog == null) {
                    helper.dialog = helper.dialogBuilder.create();
                }
                helper.dialog.show();
            } else {

                // Reached when at least one credential was given; the other may still be null.
                registrationHelper.register(username, password);
            }

    }
}
