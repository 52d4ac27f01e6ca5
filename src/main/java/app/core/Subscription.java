package app.core;

/** LatinIME's account-stream subscription. */
public interface Subscription extends Panel {
    /** A rx subscription as a Subscription. */
    static Subscription of(io.reactivex.rxjava3.disposables.Disposable d) {
        return new Subscription() {
            @Override public void dispose() { d.dispose(); }
            @Override public boolean isDisposed() { return d.isDisposed(); }
        };
    }
}
