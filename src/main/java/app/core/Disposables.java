/*
 * Disposes a subscription only when it is non-null, so callers can pass a field that may never
 * have been set without checking it first.
 */
package app.core;

import io.reactivex.rxjava3.disposables.Disposable;

/** Releases subscriptions that may not exist. */
public final class Disposables {
    private Disposables() {
    }

    public static void dispose(Disposable subscription) {
        if (subscription != null) subscription.dispose();
    }
}
