/*
 * Static code-point and text checks; the class cannot be instantiated.
 */
package com.android.inputmethod.latin.common;

/** Text helpers of the input logic. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String newSingleCodePointString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public static int[] toCodePointArray(CharSequence text) {
        return text.codePoints().toArray();
    }

    /**
     * True when the text ends after a digit, or inside an open double quote (an odd number of
     * double quotes so far).
     */
    public static boolean isInsideDoubleQuoteOrAfterDigit(CharSequence text) {
        int length = text.length();
        if (length == 0) {
            return false;
        }
        // codePointBefore reads a trailing surrogate pair as one code point; e.g. "abc 5" is true
        // before any quotes are counted.
        if (Character.isDigit(Character.codePointBefore(text, length))) {
            return true;
        }
        int quotes = 0;
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) == '"') {
                quotes++;
            }
        }
        // Only ASCII double quotes count: `say "hi` has one and is true, `"a" b` has two and is
        // false.
        return quotes % 2 == 1;
    }

    /** True when the last space-separated part holds "://", "www." or a dot between letters. */
    public static boolean lastPartLooksLikeURL(CharSequence text) {
        String s = text.toString();
        // With no space, lastIndexOf gives -1, so the whole text is checked; a trailing space
        // leaves an empty last part.
        String last = s.substring(s.lastIndexOf(' ') + 1);
        if (last.isEmpty()) {
            return false;
        }
        if (last.contains("://") || last.startsWith("www.")) {
            return true;
        }
        int dot = last.indexOf('.');
        // Only the first dot is checked: "a.b" is true, while "3.5", ".b" and "end." are false.
        return dot > 0 && dot < last.length() - 1 && Character.isLetter(last.charAt(dot + 1));
    }
}
