/*
 * Factories that wrap a preference name in a PreferenceSnapshot.Key typed by its value type; each
 * call builds a new Key object, and the type comes only from which factory is called.
 */
package app.core;

/** Typed keys of the stored settings. */
public final class SettingsKeys {
    private SettingsKeys() {
    }

    public static PreferenceSnapshot.Key<Boolean> booleanKey(String name) {
        return new PreferenceSnapshot.Key<>(name);
    }

    public static PreferenceSnapshot.Key<Integer> intKey(String name) {
        return new PreferenceSnapshot.Key<>(name);
    }

    public static PreferenceSnapshot.Key<Float> floatKey(String name) {
        return new PreferenceSnapshot.Key<>(name);
    }

    public static PreferenceSnapshot.Key<String> stringKey(String name) {
        return new PreferenceSnapshot.Key<>(name);
    }
}
