/*
 * Lists the three on-screen arrangements a keyboard can take: normal, split or floating.
 */
package app.core;

/** How the keyboard is laid out on screen. */
public final class KeyboardLayoutMode {
    private KeyboardLayoutMode() {}

    public enum Mode {
        NORMAL, SPLIT, FLOATING
    }
}
