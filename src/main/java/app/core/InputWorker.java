/*
 * A holder for one Context, with a reset that does nothing; EMPTY is the shared placeholder.
 */
package app.core;

import android.content.Context;

/**
 * The suggestion handler's per-input worker: a fresh one is made for each new input (LatinIME
 * replaces the shared EMPTY one), and reset() is called on it when the same input restarts.
 */
public final class InputWorker {
    /**
     * EMPTY's context is null, so code that reads context must handle the placeholder.
     */
    public static final InputWorker EMPTY = new InputWorker(null);

    public final Context context;

    public InputWorker(Context context) {
        this.context = context;
    }

    /** The worker keeps no requests between inputs, so there is nothing to clear. */
    public void reset() {
    }
}
