/*
 * An immutable value for one input event, built by the two constructors or the static factories.
 * The general constructor derives rawCode from the code point or key code, while the key-press
 * constructor takes rawCode as given, and createKeyEvent decides which rawCode to pass. The query
 * methods read type, codePoint, keyCode and flags, and getTextToCommit turns the event into editor
 * text according to its type.
 */
package app.core;

import com.android.inputmethod.latin.SuggestedWords;

/** One input event: a key press, a picked suggestion, a committed string or a cursor move. */
public final class KeyEventData {
    public static final int TYPE_NOT_HANDLED = 0;
    public static final int TYPE_INPUT_KEYPRESS = 1;
    public static final int TYPE_GESTURE = 4;
    public static final int TYPE_SUGGESTION_PICKED = 5;
    public static final int TYPE_SOFTWARE_GENERATED_STRING = 6;
    public static final int TYPE_CURSOR_MOVE = 7;
    /**
     * The sentinel code point of function keys; isFunctionalKeyEvent tests for exactly this value.
     */
    public static final int NOT_A_CODE_POINT = -1;
    public static final int NOT_A_KEY_CODE = 0;
    /**
     * A bit in flags; isKeyRepeat masks it, so other bits may share the field.
     */
    public static final int FLAG_REPEAT = 2;

    public final int type;
    public final CharSequence text;
    public final int codePoint;
    public final int keyCode;
    public final int x;
    public final int y;
    public final SuggestedWords.SuggestedWordInfo suggestedWordInfo;
    public final int flags;
    public final KeyEventData nextEvent;
    /** The key's raw code (table keys) and its offset into the code table. */
    public final int rawCode;
    public final int codeOffset;

    public KeyEventData(int type, CharSequence text, int codePoint, int keyCode, int x, int y,
                        SuggestedWords.SuggestedWordInfo suggestedWordInfo, int flags, KeyEventData nextEvent,
                        int codeOffset) {
        this.type = type;
        this.text = text;
        this.codePoint = codePoint;
        this.keyCode = keyCode;
        this.x = x;
        this.y = y;
        this.suggestedWordInfo = suggestedWordInfo;
        this.flags = flags;
        this.nextEvent = nextEvent;
        // A positive code point wins, otherwise the key code is used: 'a' gives 97, and a function
        // key with codePoint -1 and keyCode -5 gives -5.
        this.rawCode = codePoint > 0 ? codePoint : keyCode;
        this.codeOffset = codeOffset;
    }

    /** A key press from the soft keyboard with its raw code and code offset. */
    public KeyEventData(int codePoint, int keyCode, int x, int y, int flags, KeyEventData nextEvent, int rawCode,
                        int codeOffset) {
        this.type = TYPE_INPUT_KEYPRESS;
        this.text = null;
        this.codePoint = codePoint;
        this.keyCode = keyCode;
        this.x = x;
        this.y = y;
        this.suggestedWordInfo = null;
        this.flags = flags;
        this.nextEvent = nextEvent;
        // Taken as passed, with no derivation.
        this.rawCode = rawCode;
        this.codeOffset = codeOffset;
    }

    /** A key press: codePoint for a character key, keyCode (negative) for a function key. */
    public static KeyEventData createKeyEvent(int codePoint, int keyCode, int x, int y, boolean isKeyRepeat, int rawCode) {
        // A zero rawCode is derived here. For example, createKeyEvent(-1, -5, …, false, 0) gives
        // rawCode -5 and flags 0, while createKeyEvent(49, 0, …, true, 0) gives rawCode 49 and
        // FLAG_REPEAT. codeOffset is always 0.
        return new KeyEventData(codePoint, keyCode, x, y, isKeyRepeat ? FLAG_REPEAT : 0, null,
                rawCode != 0 ? rawCode : (codePoint > 0 ? codePoint : keyCode), 0);
    }

    public static KeyEventData notHandled() {
        // A new object per call: codePoint -1 makes it functional, rawCode derives to 0 and its
        // text is empty.
        return new KeyEventData(TYPE_NOT_HANDLED, null, NOT_A_CODE_POINT, NOT_A_KEY_CODE, -1, -1, null, 0, null, 0);
    }

    public static KeyEventData empty() {
        return notHandled();
    }

    public boolean isFunctional() {
        return isFunctionalKeyEvent();
    }

    public CharSequence textContent() {
        return getTextToCommit();
    }

    /** A function key (shift, delete, enter as action …) has no code point. */
    public boolean isFunctionalKeyEvent() {
        // Only -1 counts, so a codePoint of 0 is not functional, although its key-press text is
        // empty.
        return NOT_A_CODE_POINT == codePoint;
    }

    /** Keys with a negative code: shift -1, delete -5 and the other function keys. */
    public boolean isSpecialKey() {
        return keyCode < 0;
    }

    public boolean isKeyRepeat() {
        return (flags & FLAG_REPEAT) != 0;
    }

    /** The text this event puts in the editor. */
    public CharSequence getTextToCommit() {
        switch (type) {
            case TYPE_INPUT_KEYPRESS:
                // toChars handles supplementary code points, giving a two-char string for them.
                return codePoint > 0 ? new String(Character.toChars(codePoint)) : "";
            case TYPE_SUGGESTION_PICKED:
            case TYPE_SOFTWARE_GENERATED_STRING:
                // Never returns null: a missing text becomes the empty string.
                return text == null ? "" : text;
            default:
                return "";
        }
    }
}
