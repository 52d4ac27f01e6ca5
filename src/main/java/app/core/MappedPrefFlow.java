/*
 * Wraps any flow as a Flow of Object and adds an int label, kind. Collecting it simply collects
 * the wrapped flow, so every value, error and completion passes through unchanged.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * A preference flow of the message center (LatinIME.onCreate): passes each value of the
 * preference data through to its observer. Subclasses name which value it is.
 */
abstract class MappedPrefFlow implements Flow<Object> {
    private final Flow<?> source;
    public final int kind;

    MappedPrefFlow(Flow<?> source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object collect(FlowCollector<? super Object> collector, Continuation<? super Unit> continuation) {
        // This is the Java form of the suspend collect: the continuation is passed on and the
        // result, which may be the suspension marker, is returned as is. The unchecked cast holds
        // because the collector accepts any Object. kind is not read here.
        return ((Flow<Object>) source).collect(collector, continuation);
    }
}
