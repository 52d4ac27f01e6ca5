/*
 * Holds one process-wide context in a mutable field that stays null until something assigns it.
 */
package app.core;

import android.content.Context;

/** The process-wide context of the engine. */
public final class ContextHolder {
    public static final ContextHolder INSTANCE = new ContextHolder();

    public Context context;

    private ContextHolder() {
    }
}
