/*
 * Copies every stored preference into its own map when built, so later writes to the store do not
 * show in it. Values are read back through typed Key objects, and two snapshots are equal exactly
 * when their maps are, which lets a state flow skip one that matches the previous.
 */
package app.core;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The stored settings at one moment: a copy of the default SharedPreferences, read by typed keys.
 */
public final class PreferenceSnapshot {
    /** A setting's stored name with the type it is stored as. */
    public static final class Key<T> {
        public final String name;

        public Key(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final Map<String, Object> values;

    public PreferenceSnapshot(SharedPreferences prefs) {
        this.values = new HashMap<>(prefs.getAll());
    }

    /** The stored value, or null when the key holds nothing. */
    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        // The cast is unchecked: a key whose type differs from the stored value fails only where
        // the caller uses the result, with a ClassCastException.
        return (T) values.get(key.name);
    }

    public <T> T get(Key<T> key, T defaultValue) {
        // A missing key gives the default.
        T value = get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PreferenceSnapshot && values.equals(((PreferenceSnapshot) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
