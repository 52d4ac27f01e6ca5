/*
 * Decides whether a code point is a letter of a keyboard script: non-letters always fail, the
 * Latin and CJK ids check the Unicode script (CJK meaning Han), and any other id accepts every
 * letter.
 */
package app.core;

/** Whether a code point is a letter of the given script (the keyboard's script id). */
public final class ScriptHelper {
    public static final int SCRIPT_LATIN = 11;
    public static final int SCRIPT_CJK = 21;

    private ScriptHelper() {
    }

    public static boolean isLetterPartOfScript(int codePoint, int script) {
        if (!Character.isLetter(codePoint)) {
            return false;
        }
        switch (script) {
            case SCRIPT_LATIN:
                return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.LATIN;
            case SCRIPT_CJK:
                return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
            default:
                return true;
        }
    }
}
