/*
 * Adapts a Kotlin no-argument function to Android's OnBackInvokedCallback, so a back event
 * dispatched by the platform runs that function.
 */
package app.core;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;

public final class BackCallbackAdapter implements OnBackInvokedCallback {
    public final Function0 callback;

    public BackCallbackAdapter(Function0 callback) {
        this.callback = callback;
    }

    @Override // android.window.OnBackInvokedCallback
    public final void onBackInvoked() {
        Function0 callback = this.callback;
        // A null function turns back events into a no-op instead of throwing.
        if (callback != null) {
            callback.invoke();
        }
    }
}
