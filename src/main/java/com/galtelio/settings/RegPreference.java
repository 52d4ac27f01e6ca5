package com.galtelio.settings;

import common.EncodedStrings;
import common.InputListener;
import common.InputProgressDialog;
import common.PreferenceHolder;
import common.RegistrationAdapter;
import common.RegistrationCallback;
import common.RegistrationDetails;
import common.RegistrationHelper;
import common.RegistrationInfo;
import common.RegistrationPresenter;
import common.RegistrationSetup;
import common.RegistrationStore;
import common.RegistrationView;
import common.SecondaryInfo;
import common.SettingsLoader;
import common.StringIds;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Preference that runs registration when EXWLXHA is invoked. settingsLoader,
 * registrationPresenter, progressDialog and the other public fields must be assigned first,
 * because startRegistration uses them without null checks.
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
        super(context);
    }

    public RegPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void DHMNKKW(PreferenceHolder holder) {
        super.DHMNKKW(holder);
    }

    @Override
    public final void EXWLXHA() {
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
        registrationHelper = new RegistrationHelper(WFWMAYG);
        registrationPresenter.parentView = parentView;
        registrationPresenter.listAdapter = listAdapter;
        registrationInfo = RegistrationSetup.createInfo();
        RegistrationSetup.init(WFWMAYG, false);

        // set the objects for the presenter
        registrationPresenter.setModels(registrationInfo,
                registrationDetails, registrationCallback, registrationStore);

        // setup the progress dialog
        progressDialog.dialog.setTitle(StringIds.progress_title);
        progressDialog.setMessage(StringIds.progress_message);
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
