/*
 * Records through one shared instance whether start-up has run; calling initialize again leaves
 * the flag true.
 */
package app.core;


/** One-time start-up of the app's shared parts, run when the keyboard service is created. */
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
