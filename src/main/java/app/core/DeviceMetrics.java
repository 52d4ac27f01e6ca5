/*
 * Reads the service's insets by delegating to ImeInsets.from and keeps no state of its own.
 */
package app.core;

import android.inputmethodservice.InputMethodService;

/** The IME window's system insets, as the keyboard geometry update takes them. */
public final class DeviceMetrics {
    private DeviceMetrics() {
    }

    public static ImeInsets read(InputMethodService service) {
        return ImeInsets.from(service);
    }
}
