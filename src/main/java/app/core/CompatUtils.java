/*
 * Static helpers for Android logging, reflective access to EditorInfo fields and methods, key and
 * character code tests, and mapping a text offset to a Layout line. The reflective helpers chain
 * together. findField and findMethod look members up by name and return null when they fail.
 * readFieldValue and invokeOrDefault accept that null and fall back to null or a caller-given
 * default, so an absent member yields a value instead of an exception. Logging goes either to a
 * tag built by tagFor or to a fixed display tag, and only the debug and info variants check
 * Log.isLoggable first.
 */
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

    /**
     * The error is always written, with no isLoggable check, and the tag is passed through tagFor
     * first.
     */
    public static void logError(String tag, String message) {
        Log.e(tagFor(tag), message);
    }

    /**
     * Goes through logDebug, so nothing is written unless debug logging is enabled for the display
     * tag.
     */
    public static void logPoint(String label, float x, float y) {
        logDebug(label + ": (" + x + ", " + y + ")");
    }

    /**
     * Throws when a provider method would return null; a non-null value passes through with no
     * effect.
     */
    public static void checkNotNullReturn(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    /**
     * Prefixes a fixed label to the caller's tag, so every tag from logError and logInfoTagged
     * shares one prefix.
     */
    public static String tagFor(String tag) {
        return "SecurityComp10201304: ".concat(tag);
    }

    public static void logValue(String label, float value) {
        logDebug(label + ": " + value);
    }

    /**
     * Returns null when field is null or the read fails, after logging the exception. A field
     * whose value is null also yields null, so callers cannot tell the two cases apart.
     */
    public static Object readFieldValue(EditorInfo editorInfo, Field field) {
        if (field != null) {
            try {
                return field.get(editorInfo);
            } catch (IllegalAccessException e) {
                Log.e("", "Exception in getFieldValue", e);
            } catch (IllegalArgumentException e) {
                Log.e("", "Exception in getFieldValue", e);
            }
        }
        return null;
    }

    public static void logInfo(String message) {
        if (Log.isLoggable("FIAM.Display", Log.INFO)) {
            Log.i("FIAM.Display", message);
        }
    }

    // Key codes of digits, letters, punctuation, space and enter.
    public static boolean isTypingKeyCode(int keyCode) {
        // The ranges are half-open, so 17 and 55 fall outside these tests; 55 is accepted later by
        // the single-code checks.
        if (7 <= keyCode && keyCode < 17) {
            return true;
        }
        if (29 <= keyCode && keyCode < 55) {
            return true;
        }
        return (68 <= keyCode && keyCode < 75) || keyCode == 55 || keyCode == 56 || keyCode == 76 || keyCode == 75 || keyCode == 66 || keyCode == 62;
    }

    /**
     * Returns defaultValue only when method is null or one of the three reflective exceptions is
     * caught. If the invoked method itself returns null, that null is returned, not the default.
     */
    public static Object invokeOrDefault(Object receiver, Object defaultValue, Method method, Object... args) {
        if (method != null) {
            try {
                return method.invoke(receiver, args);
            } catch (IllegalAccessException e) {
                Log.e("", "Exception in invoke", e);
            } catch (IllegalArgumentException e) {
                Log.e("", "Exception in invoke", e);
            } catch (InvocationTargetException e) {
                Log.e("", "Exception in invoke", e);
            }
        }
        return defaultValue;
    }

    /**
     * Class.getMethod finds only public methods, inherited ones included. A null class, an empty
     * or null name, a missing method or a SecurityException all give null.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
        if (clazz != null && !TextUtils.isEmpty(name)) {
            try {
                return clazz.getMethod(name, paramTypes);
            } catch (NoSuchMethodException e) {
                return null;
            } catch (SecurityException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * True when both are null or are the same reference; with a null a and a non-null b it is
     * false without calling equals.
     */
    public static boolean safeEquals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static void logDebug(String message) {
        if (Log.isLoggable("FIAM.Display", Log.DEBUG)) {
            Log.d("FIAM.Display", message);
        }
    }

    /**
     * Class.getField finds only public fields, inherited ones included. An empty or null name
     * gives null before clazz is used.
     */
    public static Field findField(Class<?> clazz, String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                return clazz.getField(name);
            } catch (NoSuchFieldException e) {
                return null;
            } catch (SecurityException e) {
                return null;
            }
        }
        return null;
    }

    // At a line boundary, moves to the previous line (toPrevious) or the next line.
    public static final int adjustLineForOffset(Layout layout, int offset, boolean toPrevious) {
        // Offsets at or before 0 map to the first line, and offsets at or past the text length map
        // to the last line, whatever toPrevious is.
        if (offset <= 0) {
            return 0;
        }
        if (offset >= layout.getText().length()) {
            return layout.getLineCount() - 1;
        }
        int lineForOffset = layout.getLineForOffset(offset);
        int lineStart = layout.getLineStart(lineForOffset);
        int lineEnd = layout.getLineEnd(lineForOffset);
        if (lineStart == offset || lineEnd == offset) {
            if (lineStart == offset) {
                if (toPrevious) {
                    lineForOffset--;
                }
            } else if (!toPrevious) {
                lineForOffset++;
            }
        }
        return lineForOffset;
    }

    public static boolean isAllowedChar(int code) {
        // Accepts two half-open ranges, 65 to 90 and 48 to 57, plus a fixed set of single codes;
        // any other value, including a negative one, is rejected.
        return (65 <= code && code < 91) || (48 <= code && code < 58) || code == 39 || code == 59 || code == 61 || code == 96 || code == 9733 || code == 9734 || code == 92 || code == 47 || code == 44 || code == 45 || code == 46 || code == 93 || code == 91;
    }

    public static void logInfoTagged(String tag, String message) {
        Log.i(tagFor(tag), message);
    }

    /**
     * Unlike logInfo and logDebug, this writes without an isLoggable check.
     */
    public static void logErrorDisplay(String message) {
        Log.e("FIAM.Display", message);
    }

}
