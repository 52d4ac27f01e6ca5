/*
 * Static accessor for the default SharedPreferences through the framework
 * android.preference.PreferenceManager; the private constructor prevents instances.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's default shared preferences. */
public final class Prefs {
    private Prefs() {
    }

    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
