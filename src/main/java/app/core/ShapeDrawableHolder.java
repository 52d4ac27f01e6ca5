/*
 * Keeps one shared indexed lambda, built with index 15.
 */
package app.core;

public final class ShapeDrawableHolder extends IndexedLambda {

    public static final ShapeDrawableHolder DEFAULT = new ShapeDrawableHolder(15);

    public ShapeDrawableHolder(int i) {
        super(i);
    }
}
