package app.core;

import android.content.Context;

/** Written from LatinIME's calls (issue 3). */
public final class AppEnvironment {
    private static String current = "production";
    private static Context context;

    private AppEnvironment() {
    }

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static String current() {
        return current;
    }
}
