/*
 * A Runnable that carries an account and a continuation object for the account's background sync;
 * both are fixed at construction.
 */
package app.core;


/** The background sync of the session's account. */
public final class AccountSyncTask implements Runnable {
    public final AccountInfo accountInfo;
    public final Object continuation;

    public AccountSyncTask(AccountInfo accountInfo, Object continuation) {
        this.accountInfo = accountInfo;
        this.continuation = continuation;
    }

    /** Nothing is synced: the account server is not part of the program. */
    @Override
    public void run() {
    }
}
