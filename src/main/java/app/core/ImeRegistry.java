/*
 * A process-wide holder for the most recently registered keyboard service. The weak reference does
 * not keep the service alive once nothing else holds it.
 */
package app.core;

import android.inputmethodservice.InputMethodService;
import java.lang.ref.WeakReference;

/** The running keyboard service, held weakly. */
public final class ImeRegistry {
    public static final ImeRegistry INSTANCE = new ImeRegistry();
    private WeakReference<InputMethodService> current = new WeakReference<>(null);

    public void register(InputMethodService ime) {
        current = new WeakReference<>(ime);
    }

    public InputMethodService current() {
        // Null before any register call, and after the registered service has been
        // garbage-collected.
        return current.get();
    }
}
