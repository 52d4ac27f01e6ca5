/*
 * An unchecked Error that carries a message and the underlying cause.
 */
package app.core;

public final class FatalWrapperError extends Error {
    public FatalWrapperError(String message, Throwable cause) {
        super(message, cause);
    }
}
