package app.core;

import android.os.Looper;
import java.lang.reflect.Method;

/** Written from LatinIME's calls (issue 3). */
public final class LooperCompat {
    public static final Method quitSafelyMethod = find();

    private LooperCompat() {
    }

    private static Method find() {
        try {
            return Looper.class.getMethod("quitSafely");
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
