package app.core;

import kotlin.coroutines.Continuation;

/**
 * Variant 0 wraps the downstream collector in a ForwardingCollector. Every other variant uses a
 * MappingCollector.
 */
public final class TransformingFlow implements ValueFlow {
    public final int variant;
    public final ValueFlow upstream;

    public TransformingFlow(ValueFlow upstream, int i) {
        this.variant = i;
        this.upstream = upstream;
    }

    @Override
    public final Object collect(ValueCollector collector, Continuation continuation) {
        switch (this.variant) {
            case 0:
                Object collect = this.upstream.collect(new ForwardingCollector(collector), continuation);
                // The suspension marker is passed back so the caller suspends. Any other result
                // means collection finished.
                if (collect != CoroutineMarkers.COROUTINE_SUSPENDED) {
                    return VoidResult.INSTANCE;
                }
                return collect;
            default:
                Object collect2 = this.upstream.collect(new MappingCollector(collector), continuation);
                if (collect2 != CoroutineMarkers.COROUTINE_SUSPENDED) {
                    return VoidResult.INSTANCE;
                }
                return collect2;
        }
    }
}
