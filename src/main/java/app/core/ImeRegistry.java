package app.core;

import android.inputmethodservice.InputMethodService;
import java.lang.ref.WeakReference;

/** Written from LatinIME's calls (issue 3). */
public final class ImeRegistry {
    public static final ImeRegistry INSTANCE = new ImeRegistry();
    private WeakReference<InputMethodService> current = new WeakReference<>(null);

    public void register(InputMethodService ime) {
        current = new WeakReference<>(ime);
    }

    public InputMethodService current() {
        return current.get();
    }
}
