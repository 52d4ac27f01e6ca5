/*
 * Disposes an RxJava subscription, doing nothing for null or already-disposed ones, so repeated
 * calls are harmless.
 */
package app.core;

import io.reactivex.rxjava3.disposables.Disposable;

/** Cancels a subscription LatinIME holds, unless it is already cancelled. */
public final class Tasks {
    private Tasks() {
    }

    public static void cancel(Disposable subscription) {
        if (subscription != null && !subscription.isDisposed()) subscription.dispose();
    }
}
