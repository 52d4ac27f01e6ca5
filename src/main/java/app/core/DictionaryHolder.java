/*
 * Creates the facilitator when the class is first loaded and shares that single instance through a
 * static final field.
 */
package app.core;

import com.android.inputmethod.latin.DictionaryFacilitator;

/** The one dictionary facilitator of the process. */
public final class DictionaryHolder {
    public static final DictionaryFacilitator instance = new DictionaryFacilitator();

    private DictionaryHolder() {}
}
