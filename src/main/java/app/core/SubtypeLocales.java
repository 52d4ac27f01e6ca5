package app.core;

import android.content.Context;
import android.content.res.Resources;

/** Written from LatinIME's calls (issue 3). */
public final class SubtypeLocales {
    public static final Object initLock = new Object();
    public static boolean initialized;
    public static Resources resources;

    private SubtypeLocales() {
    }

    public static void initLocked(Context context) {
        resources = context.getResources();
    }
}
