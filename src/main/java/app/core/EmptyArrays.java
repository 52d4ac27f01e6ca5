/*
 * Holds one zero-length String array to share instead of allocating a new one; an empty array
 * cannot be changed.
 */
package app.core;


/** Shared empty arrays. */
public final class EmptyArrays {
    public static final String[] STRING = new String[0];

    private EmptyArrays() {
    }
}
