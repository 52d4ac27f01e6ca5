/*
 * Serves as a coroutine body for a background launch. invoke completes at once by returning Unit
 * without suspending, so a job running it finishes immediately. host and state are held as given
 * at construction.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** The job the data host runs in the background once the keyboard has started. */
public final class DataHostLoadJob implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final DataHost host;
    private final Object state;

    public DataHostLoadJob(DataHost host, Object state) {
        this.host = host;
        this.state = state;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
