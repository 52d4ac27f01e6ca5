/*
 * Keeps the current account in a StateFlow that starts as null, so getAccountInfo returns null
 * until start() runs. start reads the device accounts and publishes the first one, or null when
 * there are none. Collectors of stateFlow see each newly published value.
 */
package app.core;

import android.content.Context;
import java.util.List;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** The account the keyboard runs for, as a state flow (null without an account). */
public final class AccountSession {
    private final Context context;
    private final MutableStateFlow<AccountInfo> state = StateFlowKt.MutableStateFlow(null);

    public AccountSession(Context context) {
        this.context = context;
    }

    /** Reads the first device account as the session's account. */
    public void start() {
        List<String> names = new AccountListProvider(context).loadList();
        // Only names are read, so the type is left null.
        state.setValue(names.isEmpty() ? null : new AccountInfo(names.get(0), null));
    }

    public AccountInfo getAccountInfo() {
        return state.getValue();
    }

    public Flow<AccountInfo> stateFlow() {
        return state;
    }
}
