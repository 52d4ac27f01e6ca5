/*
 * Makes sure the learning-data folder from StoragePaths exists before the engine writes into it.
 */
package app.core;

import android.content.Context;

import java.io.File;

/** Creates the engine's storage folder once storage may be used. */
public final class StorageInitializer {
    private StorageInitializer() {
    }

    public static void initialize(Context context) {
        File dir = new File(StoragePaths.getDynaDir(context));
        // An existing folder is left alone; mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
