/*
 * A process-wide cache of dictionaries keyed by name. Entries are held through soft references, so
 * the garbage collector may free them when memory is short, after which a cached entry's get
 * returns null.
 */
package app.core;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/** The open personalized dictionaries, and the filter naming their files. */
public final class PersonalizationHelper {
    public static final String DICT_NAME_PREFIX = "ok0";
    public static final ConcurrentHashMap<String, SoftReference<PersonalizedDictionary>> dictionaryCache =
            new ConcurrentHashMap<>();

    private PersonalizationHelper() {}

    public static final class DictNameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // A case-sensitive prefix test: a file named ok0_en passes, while OK0_en does not.
            return name.startsWith(DICT_NAME_PREFIX);
        }
    }
}
