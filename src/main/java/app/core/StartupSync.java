package app.core;

import android.content.Context;

/** Written from LatinIME's calls (issue 3). */
public final class StartupSync {
    public static final StartupSync instance = new StartupSync();
    private boolean started;

    public synchronized void start(Context context) {
        started = true;
    }
}
