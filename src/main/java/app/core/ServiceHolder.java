package app.core;

import android.inputmethodservice.InputMethodService;

/** Written from LatinIME's calls (issue 3). */
public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();
    public InputMethodService service;
}
