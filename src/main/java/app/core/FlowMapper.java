/*
 * Wraps an upstream ValueFlow and, on collect, hands it a wrapped collector chosen by variant.
 * Variant 0 uses CollectorWrapper. Any other variant uses CollectorAdapter and requires the
 * upstream to be a SourceFlow, or the cast throws.
 */
package app.core;

import kotlin.coroutines.Continuation;

public final class FlowMapper implements ValueFlow {
    public final int variant;
    public final ValueFlow upstream;

    public FlowMapper(ValueFlow upstream, int variant) {
        this.variant = variant;
        this.upstream = upstream;
    }

    @Override
    public final Object collect(ValueCollector collector, Continuation continuation) {
        switch (variant) {
            case 0: {
                CollectorWrapper wrapper = new CollectorWrapper<>(collector);
                Object o = upstream.collect(wrapper, continuation);
                // A suspension marker is passed through unchanged so the coroutine can resume. Any
                // other result is replaced by Unit.
                return o != CoroutineState.COROUTINE_SUSPENDED ? Unit.INSTANCE : o;
            }
            default: {
                CollectorAdapter adapter = new CollectorAdapter<>(collector);
                Object o = ((SourceFlow) upstream).collect(adapter, continuation);
                return o != CoroutineState.COROUTINE_SUSPENDED ? Unit.INSTANCE : o;
            }
        }
    }
}
