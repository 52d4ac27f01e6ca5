package app.core;

import kotlinx.coroutines.flow.Flow;

/** The stored keyboard-mode flag, read in LatinIME.onCreate (see MappedPrefFlow). */
public final class KeyboardModeFlow extends MappedPrefFlow {
    public KeyboardModeFlow(Flow<?> source, int kind) {
        super(source, kind);
    }
}
