/*
 * One preferences object is reached through Holder.get. The nested holder class is loaded on first
 * use, which gives lazy creation without locks.
 */
package app.core;

/**
 * App-wide display preferences the switcher reads; keepToolbarVisible keeps the toolbar shown
 * while there are no suggestions (off by default; nothing sets it).
 */
public final class AppPreferences {
    public boolean keepToolbarVisible;

    public static final class Holder {
        private static final AppPreferences INSTANCE = new AppPreferences();

        private Holder() {
        }

        public static AppPreferences get() {
            return INSTANCE;
        }
    }
}
