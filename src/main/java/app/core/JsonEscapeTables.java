/*
 * Fills two lookup tables at class load. escapeChars maps the letter that follows a backslash to
 * the character it denotes. charClasses gives quote, backslash, whitespace, comma, colon, braces
 * and brackets small class codes, and codes 0 to 32 get 127.
 */
package app.core;

public final class JsonEscapeTables {
    public static final char[] escapeChars = new char[117];
    public static final byte[] charClasses = new byte[126];

    static {
        for (char c = 0; c < ' '; c = (char) (c + 1)) {
        }
        putEscape(8, 'b');
        putEscape(9, 't');
        putEscape(10, 'n');
        putEscape(12, 'f');
        putEscape(13, 'r');
        putEscape(47, '/');
        putEscape(34, '\"');
        putEscape(92, '\\');
        // All codes 0 to 32 get 127 first, and the lines below overwrite tab, newline, carriage
        // return and space with 3, so this loop must run before them.
        for (int i = 0; i < 33; i++) {
            charClasses[i] = 127;
        }
        charClasses[9] = 3;
        charClasses[10] = 3;
        charClasses[13] = 3;
        charClasses[32] = 3;
        charClasses[44] = 4;
        charClasses[58] = 5;
        charClasses[123] = 6;
        charClasses[125] = 7;
        charClasses[91] = 8;
        charClasses[93] = 9;
        charClasses[34] = 1;
        charClasses[92] = 2;
    }

    public static void putEscape(int code, char escape) {
        // 'u' is 117, one past the last slot of the 117-entry array, so this guard is what keeps
        // it out; e.g. putEscape(10, 'n') sets escapeChars['n'] to 10.
        if (escape != 'u') {
            escapeChars[escape] = (char) code;
        }
    }
}
