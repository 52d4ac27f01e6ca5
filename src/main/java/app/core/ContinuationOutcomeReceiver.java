/*
 * Adapts an Android OutcomeReceiver callback to a coroutine continuation, resuming it with a value
 * or a failure; the inherited AtomicBoolean records whether an outcome has already been delivered.
 */
package app.core;

import android.os.OutcomeReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ContinuationOutcomeReceiver<R, E extends Throwable> extends AtomicBoolean implements OutcomeReceiver<R, E> {
    public final Continuation continuation;

    public ContinuationOutcomeReceiver(Continuation continuation) {
        super(false);
        this.continuation = continuation;
    }

    public final void onError(E error) {
        // Only the first onError or onResult wins the compare-and-set; every later outcome is
        // dropped, so the continuation is resumed at most once.
        if (compareAndSet(false, true)) {
            this.continuation.resumeWith(ResultKt.createFailure(error));
        }
    }

    public final void onResult(R result) {
        if (compareAndSet(false, true)) {
            this.continuation.resumeWith(result);
        }
    }

    public final String toString() {
        // Reports the flag, so the text shows whether an outcome has arrived yet.
        return "ContinuationOutcomeReceiver(outcomeReceived = " + get() + ")";
    }
}
