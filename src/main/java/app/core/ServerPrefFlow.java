/*
 * Adds nothing to MappedPrefFlow; the constructor hands source and kind straight to it.
 */
package app.core;

import kotlinx.coroutines.flow.Flow;

/** One of the message center's preference flows (see MappedPrefFlow). */
public final class ServerPrefFlow extends MappedPrefFlow {
    public ServerPrefFlow(Flow<?> source, int kind) {
        super(source, kind);
    }
}
