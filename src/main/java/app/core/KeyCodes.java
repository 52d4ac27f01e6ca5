package app.core;

/**
 * Key codes of the code keyboard. Its table keys send TABLE_CODE_OFFSET plus the table character
 * (kbd_qcode.xml), the offset InputProcessor's table-key list and LatinIME.buildKeyEvent measure from
 * getBaseCode().
 */
public final class KeyCodes {
    public static final int TABLE_CODE_OFFSET = 3523295;

    private KeyCodes() {
    }

    public static int getBaseCode() {
        return 0;
    }
}
