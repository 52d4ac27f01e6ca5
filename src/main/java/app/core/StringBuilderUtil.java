/*
 * One static helper for appending several values in one call.
 */
package app.core;

/** Appends each part to the builder and returns the text. */
public final class StringBuilderUtil {
    private StringBuilderUtil() {
    }

    public static String appendAll(StringBuilder builder, Object... parts) {
        // Each part goes through StringBuilder.append(Object), so a null part adds "null". Earlier
        // builder contents are kept.
        for (Object part : parts) builder.append(part);
        return builder.toString();
    }
}
