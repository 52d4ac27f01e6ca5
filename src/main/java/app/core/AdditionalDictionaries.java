/*
 * A single mutable list of dictionary entries, empty until its users fill it.
 */
package app.core;

import java.util.ArrayList;

/** Dictionaries loaded beside the main ones (listed in the dump). */
public final class AdditionalDictionaries {
    public final ArrayList<DictionaryInfo> dictionaryInfos = new ArrayList<>();
}
