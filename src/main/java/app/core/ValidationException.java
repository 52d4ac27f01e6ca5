/*
 * Checked exception that only carries a message, which it passes to Exception, for a failed key
 * check.
 */
package app.core;

/** Raised when the engine's key check does not hold (InputProcessor.keyOffset is not 97). */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
