/*
 * Looks in the app's files directory for one main dictionary file for a locale and returns it as a
 * whole-file address.
 */
package app.core;

import android.content.Context;

import com.android.inputmethod.latin.AssetFileAddress;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/** Finds the main dictionary files of a locale (files named main_<locale>.dict in the files dir). */
public final class BinaryDictionaryGetter {
    private BinaryDictionaryGetter() {}

    public static ArrayList<AssetFileAddress> getDictionaryFiles(Locale locale, Context context, boolean notifyNotFound) {
        ArrayList<AssetFileAddress> out = new ArrayList<>();
        // Locale.toString builds the name, so the locale en_US looks for main_en_US.dict.
        File file = new File(context.getFilesDir(), "main_" + locale + ".dict");
        if (file.isFile()) {
            // The address spans offset 0 to the file's length. A missing file leaves the list
            // empty; the result is never null.
            out.add(new AssetFileAddress(file.getAbsolutePath(), 0, file.length()));
        }
        return out;
    }
}
