package app.core;

/** The shift key's modifier state. */
public class ShiftState extends ModifierState {
}
