/*
 * A single build variant, STANDARD, which CURRENT always names.
 */
package app.core;

/** The build variant of the app; CURRENT is the one running. */
public enum AppVariant {
    STANDARD;

    public static final AppVariant CURRENT = STANDARD;
}
