/*
 * Wraps a single underlying flow and forwards collect to it, so the result can be used wherever a
 * Flow of Object is expected. The first constructor keeps a source flow along with the key and
 * default value that describe it. The second builds the source by combining two flows and leaves
 * key and default null.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

/**
 * A preference flow built of others: either one stored value of the data store (with its default)
 * or two flows combined by a CombineTransform.
 */
public final class CombinedPrefFlow implements Flow<Object> {
    private final Flow<?> flow;
    public final Object defaultValue;
    public final String key;

    public CombinedPrefFlow(Flow<?> source, Object defaultValue, String key) {
        this.flow = source;
        this.defaultValue = defaultValue;
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public CombinedPrefFlow(Flow<?> first, Flow<?> second, CombineTransform transform) {
        // combine emits only after both flows have emitted at least once, and from then on on
        // every emission of either, pairing the latest values.
        this.flow = FlowKt.combine((Flow<Object>) first, (Flow<Object>) second, transform);
        this.defaultValue = null;
        this.key = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object collect(FlowCollector<? super Object> collector, Continuation<? super Unit> continuation) {
        return ((Flow<Object>) flow).collect(collector, continuation);
    }
}
