package app.core;

/** A cancellable subscription held by LatinIME. */
public interface Panel {
    void dispose();

    boolean isDisposed();

    default boolean isReleased() {
        return isDisposed();
    }

    /** A rx subscription as a Panel. */
    static Panel of(io.reactivex.rxjava3.disposables.Disposable d) {
        return new Panel() {
            @Override public void dispose() { d.dispose(); }
            @Override public boolean isDisposed() { return d.isDisposed(); }
        };
    }
}
