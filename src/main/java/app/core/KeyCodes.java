/*
 * A static holder of one constant, which getBaseCode returns.
 */
package app.core;

/**
 * Key codes of the code keyboard. InputProcessor tells table keys by rawCode - getBaseCode(), a list
 * of 3523295 + the table character ('0'..'9', 'A'..'Z', punctuation, ☆ ★) and 3524951 + the same for
 * the second layout; with this base a key that sends the plain character (kbd_qcode.xml: '1' is 49)
 * is a table key, and its codeOffset 0 leaves the character to look up.
 */
public final class KeyCodes {
    public static final int TABLE_CODE_BASE = -3523295;

    /**
     * The constructor is private because only static members are used.
     */
    private KeyCodes() {
    }

    /**
     * Always returns TABLE_CODE_BASE, so callers read the base through this one method.
     */
    public static int getBaseCode() {
        return TABLE_CODE_BASE;
    }
}
