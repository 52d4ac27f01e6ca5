/*
 * Reacts to each account value arriving from an RxJava stream by rebuilding the IME's dictionaries
 * for that account name.
 */
package app.core;

import android.text.TextUtils;

import com.android.inputmethod.latin.DictionaryFacilitator;
import com.q9.qcodeinputmethod.qcodelatin.LatinIME;

import io.reactivex.rxjava3.functions.Consumer;

/** Takes each account name of the account stream and reloads the dictionaries when the account changed. */
public final class AccountConsumer implements Consumer<Object> {
    private final LatinIME ime;

    public AccountConsumer(int kind, LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public void accept(Object value) {
        // String.valueOf turns a null item into the text "null", so it is compared as that text.
        String account = String.valueOf(value);
        DictionaryFacilitator facilitator = ime.getDictionaryFacilitator();
        SettingsValues settings = ime.getSettingsValues();
        // Skips while settings are not yet loaded, or when the name equals the one the
        // dictionaries already use, so repeated emissions of one name cause no reload.
        if (settings == null || TextUtils.equals(facilitator.dictionaries.account, account)) return;
        // Keeps the current locale and the user's contacts and personalization choices, so only
        // the account changes.
        facilitator.resetDictionaries(ime, facilitator.dictionaries.locale, settings.useContactsDictionary,
                settings.usePersonalizedDictionaries, true, account, "", ime);
    }
}
