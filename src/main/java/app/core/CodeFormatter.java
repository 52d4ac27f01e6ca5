/*
 * Builds display text by casting each positive code to one char, in order. Zero and negative slots
 * are skipped, and a null array yields an empty string; for example, {97, 0, 98} gives "ab".
 */
package app.core;

/** The typed codes as the composer shows them (zero entries are unused slots). */
public final class CodeFormatter {
    private CodeFormatter() {
    }

    public static String format(boolean dynaEnabled, int[] codes) {
        StringBuilder text = new StringBuilder();
        if (codes != null) {
            for (int code : codes) {
                if (code > 0) {
                    text.append((char) code);
                }
            }
        }
        return text.toString();
    }
}
