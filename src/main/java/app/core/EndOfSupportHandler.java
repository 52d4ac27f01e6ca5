/*
 * Implementers display the dialog and return an int of view flags for the caller to pass on.
 */
package app.core;

/** Shows the end-of-support dialog; returns the view flags the service reports. */
public interface EndOfSupportHandler {
    int showEndOfSupportDialog();
}
