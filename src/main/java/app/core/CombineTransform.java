/*
 * Serves as the combining function handed to FlowKt.combine. Each time either flow emits, it
 * receives the latest value of both and returns them as a kotlin Pair without suspending.
 */
package app.core;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;

/** Pairs the latest values of the two streams CombinedPrefFlow combines. */
public final class CombineTransform implements Function3<Object, Object, Continuation<? super Object>, Object> {
    public CombineTransform(Continuation<?> unused) {
    }

    @Override
    public Object invoke(Object first, Object second, Continuation<? super Object> continuation) {
        return new Pair<>(first, second);
    }
}
