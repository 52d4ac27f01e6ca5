/*
 * A single shared instance whose start is guarded by that instance's lock.
 */
package app.core;

import android.content.Context;

/** The background start LatinIME.onCreate launches beside its loaders; it records that it ran. */
public final class StartupSync {
    public static final StartupSync instance = new StartupSync();
    private boolean started;

    public synchronized void start(Context context) {
        // Only the flag is set; the context is not read.
        started = true;
    }
}
