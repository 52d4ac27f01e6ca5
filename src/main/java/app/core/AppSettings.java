package app.core;

/** The app-wide settings object (callers also reach it as AppSettingsProvider.get()). */
public final class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings get() {
        return instance;
    }
}
