/*
 * Binds each engine setting to its stored key string; RESET_DYNA is the only constant.
 */
package app.core;

/** Preference keys of the Chinese engine. */
public enum PrefKeys {
    RESET_DYNA("q9_isresetdyna");

    public final String key;

    PrefKeys(String key) {
        this.key = key;
    }
}
