/*
 * A static membership test against one fixed string.
 */
package app.core;

/** Which shifted codes are keys of the code table. */
public final class KeyCodeUtils {
    private static final String TABLE_KEYS = "`1234567890-=QWERTYUIOP[]\\ASDFGHJKL;'ZXCVBNM,./\u2606\u2605";

    private KeyCodeUtils() {
    }

    public static boolean isTableKey(int code) {
        // Non-positive codes and codes above 0xFFFF are rejected before the string search.
        return code > 0 && code <= 0xFFFF && TABLE_KEYS.indexOf(code) >= 0;
    }
}
