/*
 * A filename filter that accepts only names starting with ".ae", ignoring the directory.
 */
package app.core;

import java.io.File;
import java.io.FilenameFilter;

public final class HiddenPrefixFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith(".ae");
    }
}
