/*
 * A constant true flag; as a static final boolean it is inlined at every place that reads it.
 */
package app.core;

/** Whether LatinIME's fullscreen evaluation follows the preferences (always on). */
public final class PreferencesObserver {
    public static final boolean ENABLED = true;

    private PreferencesObserver() {
    }
}
