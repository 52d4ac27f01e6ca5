package app.core;

import android.content.Context;

/**
 * The suggestion handler's per-input worker: a fresh one is made for each new input (LatinIME
 * replaces the shared EMPTY one), and reset() clears it when the same input restarts.
 */
public final class InputWorker {
    public static final InputWorker EMPTY = new InputWorker(null);

    public final Context context;
    private int pendingRequests;

    public InputWorker(Context context) {
        this.context = context;
    }

    public void reset() {
        pendingRequests = 0;
    }
}
