package app.core;

/** Written from LatinIME's calls (issue 3). */
public final class PreferencesObserver {
    public static final boolean ENABLED = true;

    private PreferencesObserver() {
    }
}
