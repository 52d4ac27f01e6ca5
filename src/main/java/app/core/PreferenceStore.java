/*
 * Exposes the default preferences as a MutableStateFlow of snapshots: the constructor seeds it
 * with the current contents, and the change listener replaces the value with a fresh snapshot on
 * each write. A StateFlow ignores a value equal to its current one, so a write that leaves the
 * contents unchanged emits nothing. getInstance keeps one store per process and rebuilds it only
 * when the default preferences object differs.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The app's stored settings (the default SharedPreferences the settings screens write) as a flow
 * of snapshots: the current one first, then a new one after each change.
 */
public final class PreferenceStore {
    private static PreferenceStore instance;

    public final SharedPreferences prefs;
    private final MutableStateFlow<PreferenceSnapshot> state;
    // Held here: SharedPreferences keeps its listeners only weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener listener;

    private PreferenceStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.state = StateFlowKt.MutableStateFlow(new PreferenceSnapshot(prefs));
        // The whole store is read again, not only the changed key.
        this.listener = (sharedPreferences, key) -> state.setValue(new PreferenceSnapshot(sharedPreferences));
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        // The application context is preferred, so the shared instance does not hold an activity;
        // the given context is the fallback.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity: the same SharedPreferences object keeps the existing store.
        if (instance == null || instance.prefs != PreferenceManager.getDefaultSharedPreferences(app)) {
            instance = new PreferenceStore(app);
        }
        return instance;
    }

    /**
     * data and getData return the same flow; a new collector gets the current snapshot first.
     */
    public Flow<PreferenceSnapshot> data() {
        return state;
    }

    public Flow<PreferenceSnapshot> getData() {
        return state;
    }
}
