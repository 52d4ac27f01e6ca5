/*
 * A single-method interface through which the host reads the input view's flags as an int.
 */
package app.core;

/** The keyboard service's answers to its host: the flags of the input view it lays out. */
public interface HostCallbacks {
    int getInputViewFlags();
}
