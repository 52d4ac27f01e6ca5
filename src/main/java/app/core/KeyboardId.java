/*
 * Identifies one keyboard of a layout set by its element id, together with the editor class it was
 * loaded for. Loaders decide which layout XML to read from the element ranges, and load decides
 * whether to capitalise letters from isShifted.
 */
package app.core;

/** Which keyboard of a layout set: the element (alphabet 0-4, symbols 5-6, phone 7-8, number 9, code 27). */
public class KeyboardId {
    public static final int ELEMENT_ALPHABET = 0;
    public static final int ELEMENT_SYMBOLS = 5;
    public static final int ELEMENT_NUMBER = 9;
    public static final int ELEMENT_CODE = 27;

    public final int elementId;
    /** The editor's kind the keyboard was loaded for (EditorInfo input type class), 0 when none. */
    public final int mode;

    public KeyboardId(int elementId, int mode) {
        this.elementId = elementId;
        this.mode = mode;
    }

    public KeyboardId(int elementId, KeyboardLayoutSet.Params params) {
        this(elementId, params.mMode);
    }

    public boolean isAlphabetKeyboard() {
        // Any id below 5 counts, including the -1 that KeyboardLoader puts on lookup failures.
        return elementId < ELEMENT_SYMBOLS;
    }

    /** Alphabet shifted states 1 to 4 show capital letters. */
    public boolean isShifted() {
        return elementId >= 1 && elementId <= 4;
    }

    public static String typeName(int elementId) {
        // The ranges are checked in ascending order. Ids 10 to 26 and anything above 27 fall
        // through to a generic name, so typeName(12) gives "element12".
        if (elementId < ELEMENT_SYMBOLS) return "alphabet";
        if (elementId <= 6) return "symbols";
        if (elementId <= ELEMENT_NUMBER) return "number";
        if (elementId == ELEMENT_CODE) return "code";
        return "element" + elementId;
    }

    @Override
    public String toString() {
        // For example, elementId 3 prints as "alphabet(3)".
        return typeName(elementId) + "(" + elementId + ")";
    }
}
