/*
 * Opens the private SharedPreferences file that stores notice answers. Each call asks the context
 * for the same named file, and the framework returns its cached instance.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the keyboard keeps the answers to its important notices (e.g. the contacts notice). */
public final class ImportantNotice {
    private static final String PREFERENCE_NAME = "important_notice_pref";

    private ImportantNotice() {
    }

    public static SharedPreferences getImportantNoticePreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
