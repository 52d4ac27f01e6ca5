/*
 * Only a namespace for the empty ResultAction type; it has no state or behaviour.
 */
package app.core;

/** Permission requests of the purchase screens. */
public final class Permissions {
    private Permissions() {
    }

    /** What runs when a permission request is answered; the receipt asks for none. */
    public static final class ResultAction {
    }
}
