/*
 * A mutable composing flag. IDLE is one shared instance, so reset on it affects every holder of
 * IDLE.
 */
package app.core;

/** The Chinese engine's input state; reset when the input view finishes. */
public final class InputState {
    public static final InputState IDLE = new InputState();

    public boolean composing;

    public void reset() {
        composing = false;
    }
}
