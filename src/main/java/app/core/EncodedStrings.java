/*
 * Turns an int id into a name by putting "s" in front of it. get and decode give the same result.
 */
package app.core;

/**
 * The one lookup of the program's hidden strings. The table those ids index is not in this
 * tree, so no id is decoded here: each id answers a stable opaque name made from it ("s" + id),
 * which keeps keys that several places share (preference keys, extras) equal to each other.
 */
public final class EncodedStrings {
    private EncodedStrings() {
    }

    public static String decode(int id) {
        // e.g. id 42 gives "s42", and a negative id keeps its sign, so -3 gives "s-3".
        return "s" + id;
    }

    public static String get(int id) {
        return decode(id);
    }
}
