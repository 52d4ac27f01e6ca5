/*
 * A checked exception that carries only a message and no cause.
 */
package app.core;

/** Reported (not thrown on) when an alphabet keyboard's stored text does not match the snapshot. */
public class KeyboardTextException extends Exception {
    public KeyboardTextException(String message) {
        super(message);
    }
}
