/*
 * Lazily creates one shared instance when the class is first loaded, making sure BaseSingleton is
 * initialized before it.
 */
package app.core;

public final class SharedInstanceHolder {
    public static final SharedInstanceHolder INSTANCE;

    static {
        // Ensures BaseSingleton is initialized first.
        BaseSingleton baseSingleton = BaseSingleton.INSTANCE;
        INSTANCE = new SharedInstanceHolder();
    }
}
