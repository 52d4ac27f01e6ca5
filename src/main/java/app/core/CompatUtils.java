package app.core;

import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class CompatUtils {
    public static final int DEFAULT_KIND = 0;
    public final int kind;

    public CompatUtils(int kind) {
        this.kind = kind;
    }

    public static void logError(String str, String str2) {
        Log.e(tagFor(str), str2);
    }

    public static void logPoint(String str, float f, float f2) {
        logDebug(str + ": (" + f + ", " + f2 + ")");
    }

    public static void checkNotNullReturn(Object obj) {
        if (obj == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    public static String tagFor(String str) {
        return "SecurityComp10201304: ".concat(str);
    }

    public static void logValue(String str, float f) {
        logDebug(str + ": " + f);
    }

    public static Object readFieldValue(EditorInfo editorInfo, Field field) {
        if (field != null) {
            try {
                return field.get(editorInfo);
            } catch (IllegalAccessException e) {
                Log.e("", "Exception in getFieldValue", e);
            } catch (IllegalArgumentException e2) {
                Log.e("", "Exception in getFieldValue", e2);
            }
        }
        return null;
    }

    public static void logInfo(String str) {
        if (Log.isLoggable("FIAM.Display", 4)) {
            Log.i("FIAM.Display", str);
        }
    }

    // Key codes of digits, letters, punctuation, space and enter.
    public static boolean isModifierKeyCode(int i) {
        if (7 <= i && i < 17) {
            return true;
        }
        if (29 <= i && i < 55) {
            return true;
        }
        return (68 <= i && i < 75) || i == 55 || i == 56 || i == 76 || i == 75 || i == 66 || i == 62;
    }

    public static Object invokeOrDefault(Object obj, Object obj2, Method method, Object... args) {
        if (method != null) {
            try {
                return method.invoke(obj, args);
            } catch (IllegalAccessException e) {
                Log.e("", "Exception in invoke", e);
            } catch (IllegalArgumentException e2) {
                Log.e("", "Exception in invoke", e2);
            } catch (InvocationTargetException e3) {
                Log.e("", "Exception in invoke", e3);
            }
        }
        return obj2;
    }

    public static Method findMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
        if (clazz != null && !TextUtils.isEmpty(name)) {
            try {
                return clazz.getMethod(name, paramTypes);
            } catch (NoSuchMethodException unused) {
                return null;
            } catch (SecurityException unused2) {
                return null;
            }
        }
        return null;
    }

    public static boolean safeEquals(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    public static void logDebug(String str) {
        if (Log.isLoggable("FIAM.Display", 3)) {
            Log.d("FIAM.Display", str);
        }
    }

    public static Field findField(Class<?> clazz, String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                return clazz.getField(name);
            } catch (NoSuchFieldException unused) {
                return null;
            } catch (SecurityException unused2) {
                return null;
            }
        }
        return null;
    }

    // At a line boundary, moves to the previous line (z) or the next line (!z).
    public static final int adjustLineForOffset(Layout layout, int i, boolean z) {
        if (i <= 0) {
            return 0;
        }
        if (i >= layout.getText().length()) {
            return layout.getLineCount() - 1;
        }
        int lineForOffset = layout.getLineForOffset(i);
        int lineStart = layout.getLineStart(lineForOffset);
        int lineEnd = layout.getLineEnd(lineForOffset);
        if (lineStart == i || lineEnd == i) {
            if (lineStart == i) {
                if (z) {
                    lineForOffset--;
                }
            } else if (!z) {
                lineForOffset++;
            }
        }
        return lineForOffset;
    }

    public static boolean isAllowedChar(int i) {
        return (65 <= i && i < 91) || (48 <= i && i < 58) || i == 39 || i == 59 || i == 61 || i == 96 || i == 9733 || i == 9734 || i == 92 || i == 47 || i == 44 || i == 45 || i == 46 || i == 93 || i == 91;
    }

    public static void logInfoTagged(String str, String str2) {
        Log.i(tagFor(str), str2);
    }

    public static void logErrorDisplay(String str) {
        Log.e("FIAM.Display", str);
    }

}
