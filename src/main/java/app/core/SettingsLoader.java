/*
 * Holds the stored user name: load reads it from a private SharedPreferences file and key, both
 * named through EncodedStrings, and yields empty when the key is absent.
 */
package app.core;

import android.content.Context;

/**
 * Reads the stored registration user name, which the registration dialog starts with.
 */
public final class SettingsLoader {
    public final Context context;
    public String username = "";

    public SettingsLoader(Context context) {
        this.context = context;
    }

    public void load() {
        username = context.getSharedPreferences(EncodedStrings.decode(2948308), Context.MODE_PRIVATE)
                .getString(EncodedStrings.decode(2947259), "");
    }
}
