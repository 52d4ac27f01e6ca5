/*
 * Plain holder that pairs an input method service with an untyped listener; both fields are
 * public, mutable and start out null.
 */
package app.core;

import android.inputmethodservice.InputMethodService;

/** Whether the keyboard's input view is shown: the service it belongs to and who hears of it. */
public final class ViewVisibility {
    public InputMethodService service;
    public Object listener;
}
