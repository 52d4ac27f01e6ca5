/*
 * Holds one typed int key, made through SettingsKeys.intKey, to be read from a PreferenceSnapshot
 * by name.
 */
package app.core;

/** Keys LatinIME watches in the preference store: featureFlag is the toolbar version the toolbar is rebuilt for. */
public final class PreferenceKeys {
    public static final PreferenceSnapshot.Key<Integer> featureFlag = SettingsKeys.intKey("toolbar_version_20240722");

    private PreferenceKeys() {
    }
}
