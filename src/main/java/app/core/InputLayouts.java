/*
 * A mutable static holding the current layout mode, starting at NORMAL; any code may read or
 * change it.
 */
package app.core;

/** The keyboard's current layout mode (normal, split, floating). */
public final class InputLayouts {
    private InputLayouts() {}

    public static KeyboardLayoutMode.Mode currentMode = KeyboardLayoutMode.Mode.NORMAL;
}
