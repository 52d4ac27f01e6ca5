/*
 * Static shorthands for building text with StringBuilder.
 */
package app.core;

public final class StringBuilderUtils {
    private StringBuilderUtils() {
    }

    public static StringBuilder append(Object value, String suffix, StringBuilder sb) {
        // Returns the same builder so calls can be chained.
        return sb.append(value).append(suffix);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
