package app.core;

/** A cancellable subscription held by LatinIME (written from its calls, issue 3). */
public interface Panel {
    void dispose();

    boolean isDisposed();

    default boolean isReleased() {
        return isDisposed();
    }
}
