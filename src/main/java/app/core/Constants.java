/*
 * Holds compile-time constants; the private constructor keeps the class from being instantiated.
 */
package app.core;


/** Fixed values of the keyboard service. */
public final class Constants {
    public static final String VERSION = "1";

    private Constants() {
    }
}
