/*
 * Looks up the quitSafely method once, when the class loads, and keeps the result for reflective
 * calls.
 */
package app.core;

import android.os.Looper;

import java.lang.reflect.Method;

public final class LooperCompat {
    private LooperCompat() {
    }

    /** Looper.quitSafely, or null where the platform lacks it. */
    public static final Method quitSafelyMethod = CompatUtils.findMethod(Looper.class, "quitSafely");
}
