/*
 * Deletes the matching entries of a directory. Each match's subdirectories are emptied first,
 * because File.delete fails on a non-empty directory.
 */
package app.core;

import java.io.File;
import java.io.FilenameFilter;

/** File helpers of the dictionary files. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes the files (and directories, recursively) the filter accepts; false if one could not go. */
    public static boolean deleteFilteredFiles(File dir, FilenameFilter filter) {
        File[] files = dir.listFiles(filter);
        // listFiles returns null when dir is not a readable directory; that counts as nothing to
        // delete, so the result is true.
        if (files == null) return true;
        boolean ok = true;
        // &= keeps going after a failure so every match is tried, and the result is false if any
        // top-level delete failed.
        for (File f : files) ok &= deleteRecursive(f);
        return ok;
    }

    private static boolean deleteRecursive(File f) {
        File[] children = f.listFiles();
        // Child results are ignored; a child that stays makes f.delete fail, and that failure is
        // what gets reported.
        if (children != null) for (File c : children) deleteRecursive(c);
        return f.delete();
    }
}
