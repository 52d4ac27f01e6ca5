/*
 * Base handler bound to the main looper whose owner sits behind a weak reference. Subclasses fetch
 * the owner with getOwner on each message and must treat null as an owner that has already been
 * collected.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/** A main-thread Handler that holds its owner weakly, so queued messages never keep it alive. */
public class WeakHandler<T> extends Handler {
    public final WeakReference<T> ownerRef;

    public WeakHandler(T owner) {
        // Bound to the main looper whatever thread builds it, so messages always run on the main
        // thread.
        super(Looper.getMainLooper());
        ownerRef = new WeakReference<>(owner);
    }

    /** The owner's reference (LatinIME's handler calls it imeRef). */
    public final WeakReference<T> getImeRef() {
        return ownerRef;
    }

    /** The owner, or null once it is gone. */
    public final T getOwner() {
        return ownerRef.get();
    }
}
