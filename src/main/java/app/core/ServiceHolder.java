/*
 * One shared instance whose service field stays null until something assigns it.
 */
package app.core;

import android.inputmethodservice.InputMethodService;

/** The running keyboard service, for the data host. */
public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();
    public InputMethodService service;
}
