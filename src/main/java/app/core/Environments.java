/*
 * Holds constant environment names; the private constructor prevents instances.
 */
package app.core;


/** The names of the server environments. */
public final class Environments {
    public static final String DEFAULT = "production";

    private Environments() {
    }
}
