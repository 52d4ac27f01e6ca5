/*
 * Turns a flow of preference snapshots into a flow of the stored keyboard layout index.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/** The stored keyboard layout (KeyboardSettings' choice, 0 when none), read in LatinIME.onCreate. */
public final class KeyboardModeFlow extends MappedPrefFlow {
    private static final PreferenceSnapshot.Key<Integer> LAYOUT = SettingsKeys.intKey(KeyboardSettings.PREF_KEYBOARD_LAYOUT);

    public KeyboardModeFlow(Flow<?> source, int kind) {
        super(source, kind);
    }

    @Override
    public Object collect(FlowCollector<? super Object> collector, Continuation<? super Unit> continuation) {
        // Each value the source emits is cast to PreferenceSnapshot, and only its layout int is
        // passed on. The int is 0 when unset. A source that emits anything else fails on the cast.
        return super.collect((value, c) -> collector.emit(((PreferenceSnapshot) value).get(LAYOUT, 0), c), continuation);
    }
}
