/*
 * Constants only; the private constructor blocks instances.
 */
package app.core;

/** Fixed keyboard layout numbers. */
public final class KeyboardConstants {
    /** Rows of the code keyboard. */
    public static final int codeRows = 4;

    private KeyboardConstants() {
    }
}
