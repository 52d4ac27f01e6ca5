/*
 * Keeps one user-history dictionary per locale in a process-wide map guarded by the class lock.
 */
package app.core;

import com.android.inputmethod.latin.ExpandableBinaryDictionary;

import java.util.HashMap;
import java.util.Locale;

/** The user-history dictionaries (words the user committed), one per locale. */
public final class TypingHistory {
    private static final HashMap<Locale, ExpandableBinaryDictionary> DICTIONARIES = new HashMap<>();

    private TypingHistory() {}

    public static synchronized ExpandableBinaryDictionary get(Locale locale) {
        ExpandableBinaryDictionary dict = DICTIONARIES.get(locale);
        if (dict == null) {
            // Created on the first request for a locale: Locale.US gets the name
            // UserHistory.en_US.
            dict = new ExpandableBinaryDictionary("history", locale, "UserHistory." + locale, "");
            DICTIONARIES.put(locale, dict);
        }
        return dict;
    }

    public static synchronized void clear() {
        // Only drops the map's references; the next get builds a new dictionary.
        DICTIONARIES.clear();
    }
}
