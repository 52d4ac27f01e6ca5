package app.core;


/** Written from LatinIME's calls (issue 3). */
public final class AppStartup {
    public static final AppStartup instance = new AppStartup();
    private boolean initialized;

    public synchronized void initialize() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
