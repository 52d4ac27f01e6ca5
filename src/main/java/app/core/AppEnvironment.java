/*
 * Holds the environment name, which starts as Environments.DEFAULT. init keeps the application
 * context when there is one, so the static field does not pin an activity or service.
 */
package app.core;

import android.content.Context;

/** The server environment the app runs against. */
public final class AppEnvironment {
    private static String current = Environments.DEFAULT;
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
