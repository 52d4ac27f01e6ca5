/*
 * Builds the learning-data folder path under the app's private files folder.
 */
package app.core;

import android.content.Context;

import java.io.File;

public final class StoragePaths {
    private StoragePaths() {
    }

    /** The folder of the learning data (dyna.bin), ending in a separator. */
    public static String getDynaDir(Context context) {
        // The trailing separator lets callers append a file name directly: filesDir + "/dyna/" +
        // "dyna.bin".
        return context.getFilesDir().getAbsolutePath() + File.separator + "dyna" + File.separator;
    }
}
