/*
 * Constants set at build time, in a class that cannot be instantiated; DEBUG_ENABLED is fixed to
 * false.
 */
package app.core;


/** Flags fixed at build time. */
public final class BuildFlags {
    public static final boolean DEBUG_ENABLED = false;

    private BuildFlags() {
    }
}
