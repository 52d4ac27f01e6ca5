/*
 * Process-wide holder of the service's Context, Resources and SharedPreferences. It is exposed as
 * a single instance and registered as a preference listener.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * The service's preference holder: LatinIME sets context, res and prefs in onCreate and registers
 * it on prefs (as KeyboardController.settings), and unregisters it in onDestroy (as instance).
 */
public class KeyboardRegistry implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The one shared instance. Its fields are public and can be changed by anyone.
     */
    public static final KeyboardRegistry instance = new KeyboardRegistry();

    public Context context;
    public Resources res;
    public SharedPreferences prefs;

    public SharedPreferences getPreferences() {
        // This is null until prefs is set.
        return prefs;
    }

    /** SettingsValues reloads itself through its own listener; nothing more is kept here. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
