/*
 * A single eagerly created settings object, shared through get().
 */
package app.core;

/** The app-wide settings object. */
public final class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings get() {
        return instance;
    }
}
