package app.core;

import java.lang.reflect.Method;

/** Written from LatinIME's calls (issue 3). */
public final class MethodRefs {
    /** LocaleList.isEmpty() and LocaleList.get(int). */
    public static final Method booleanGetter = find("isEmpty");
    public static final Method localeGetter = find("get", int.class);

    private MethodRefs() {
    }

    private static Method find(String name, Class<?>... types) {
        try {
            return Class.forName("android.os.LocaleList").getMethod(name, types);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
