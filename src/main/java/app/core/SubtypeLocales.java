/*
 * Static, shared state for subtype-name lookup, reached through the class rather than an instance.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

/** Locale tables for subtype names, set up once under initLock by the first service instance. */
public final class SubtypeLocales {
    private SubtypeLocales() {
    }

    public static final Object initLock = new Object();
    public static boolean initialized;
    public static Resources resources;

    /**
     * Sets only resources. The caller is expected to hold initLock and to set initialized itself.
     */
    public static void initLocked(Context context) {
        resources = context.getResources();
    }
}
