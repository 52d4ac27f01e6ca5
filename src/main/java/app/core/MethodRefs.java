/*
 * Holds two reflected LocaleList methods, isEmpty and get(int), looked up once when the class
 * loads.
 */
package app.core;

import android.os.LocaleList;

import java.lang.reflect.Method;

/** LocaleList getters the service calls through CompatUtils.invokeOrDefault (null where missing). */
public final class MethodRefs {
    private MethodRefs() {
    }

    public static final Method booleanGetter = CompatUtils.findMethod(LocaleList.class, "isEmpty");
    /**
     * The int.class argument selects the get(int index) overload.
     */
    public static final Method localeGetter = CompatUtils.findMethod(LocaleList.class, "get", int.class);
}
