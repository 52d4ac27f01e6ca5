/*
 * Pairs a text with its recorded bytes; the constructor keeps both references as given, without
 * copying either.
 */
package app.core;

/** A text together with the bytes recorded for it, compared against the keyboard's own text. */
public class TextSnapshot {
    public final CharSequence text;
    public final byte[] bytes;

    public TextSnapshot(CharSequence text, byte[] bytes) {
        this.text = text;
        this.bytes = bytes;
    }
}
