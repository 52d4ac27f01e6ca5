/*
 * A mutable box that lets a lambda or callback pass a boolean out.
 */
package app.core;

/** A boolean a callback writes and its owner reads later. */
public final class BooleanHolder {
    public boolean value;
}
