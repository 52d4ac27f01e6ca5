package app.core;

import java.lang.reflect.Method;

/** Calls a looked-up method, answering the default when it is missing or fails. */
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    public static Object invoke(Object receiver, Object defaultValue, Method method, Object... args) {
        if (method == null) return defaultValue;
        try {
            return method.invoke(receiver, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }
}
