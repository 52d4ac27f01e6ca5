/*
 * Static holder that is replaced wholesale: get returns the current ServiceInfo, and each apply
 * swaps in a new SystemServiceInfo built from the given context. Reads before the first apply get
 * the instance built with a null context.
 */
package app.core;

import android.content.Context;

/**
 * Holds the ServiceInfo in use. It starts as a SystemServiceInfo that has read nothing yet;
 * apply() reads the system's services again.
 */
public final class ServiceProvider {
    private static ServiceInfo current = new SystemServiceInfo(null);

    private ServiceProvider() {
    }

    public static ServiceInfo get() {
        return current;
    }

    /**
     * @param fromKeyboard whether the keyboard asks (true) or a settings screen (false); both read
     *                     the same system state.
     */
    public static void apply(Context context, boolean fromKeyboard) {
        current = new SystemServiceInfo(context);
    }
}
