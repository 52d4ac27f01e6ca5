/*
 * Fixes the superclass's first argument to "personalization" and passes locale, dictName and
 * filePath through unchanged.
 */
package app.core;

import com.android.inputmethod.latin.ExpandableBinaryDictionary;

import java.util.Locale;

/** A dictionary learnt from the user's typing, saved under a name starting with the prefix. */
public final class PersonalizedDictionary extends ExpandableBinaryDictionary {
    public PersonalizedDictionary(Locale locale, String dictName, String filePath) {
        super("personalization", locale, dictName, filePath);
    }
}
