/*
 * Lists device account names through AccountManager for the given context, in the order the
 * manager returns them.
 */
package app.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/** Reads the names of the device's accounts. */
public final class AccountListProvider {
    private final Context context;

    public AccountListProvider(Context context) {
        this.context = context;
    }

    /** The account names on the device (sorted by the caller). */
    public List<String> loadList() {
        List<String> list = new ArrayList<>();
        // Without the accounts permission the platform throws SecurityException; catching it gives
        // callers an empty list instead of a crash, which AccountSession then treats as no
        // account.
        try {
            for (Account a : AccountManager.get(context).getAccounts()) list.add(a.name);
        } catch (SecurityException e) {
            // no permission: empty list
        }
        return list;
    }

    public void refresh() {
        loadList();
    }
}
