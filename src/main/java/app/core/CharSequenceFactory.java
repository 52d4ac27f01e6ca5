/*
 * Builds a String from an array of code points.
 */
package app.core;


/** Text made from typed code points. */
public final class CharSequenceFactory {
    private CharSequenceFactory() {
    }

    /** The code points as text; when enabled is false only the first one. */
    public static CharSequence build(boolean enabled, int[] codes) {
        // Null or empty input gives empty text, which also keeps the one-code-point branch from
        // reading an empty array.
        if (codes == null || codes.length == 0) return "";
        // For example, codes {97, 98} give "ab" when enabled and "a" otherwise.
        return enabled ? new String(codes, 0, codes.length) : new String(codes, 0, 1);
    }
}
