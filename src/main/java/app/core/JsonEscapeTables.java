package app.core;

public final class JsonEscapeTables {
    /**
     * With length 117, index 'u' (117) falls outside the array, which is why putEscape skips 'u'.
     */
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
        // This fill must run before the single assignments below, or it would overwrite entries 9,
        // 10, 13 and 32.
        for (int i = 0; i < 33; i++) {
            charClasses[i] = 127;
        }
        byte[] bArr = charClasses;
        bArr[9] = 3;
        bArr[10] = 3;
        bArr[13] = 3;
        bArr[32] = 3;
        bArr[44] = 4;
        bArr[58] = 5;
        bArr[123] = 6;
        bArr[125] = 7;
        bArr[91] = 8;
        bArr[93] = 9;
        bArr[34] = 1;
        bArr[92] = 2;
    }

    public static void putEscape(int i, char c) {
        if (c != 'u') {
            escapeChars[c] = (char) i;
        }
    }
}
