/*
 * Bridges the input method service's callbacks to a LifecycleRegistry so the service can act as a
 * LifecycleOwner. Creation moves the lifecycle straight to STARTED, each window show to RESUMED,
 * and each hide back to STARTED. Destruction ends it at DESTROYED. Subclasses must also supply the
 * input view, the input method picker call and the input view flags, which the rest of the
 * keyboard calls through this type.
 */
package com;

import android.inputmethodservice.InputMethodService;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * An InputMethodService that is also a LifecycleOwner: created and started on onCreate, resumed
 * while the keyboard window is shown, destroyed on onDestroy, so observers and coroutine scopes
 * tied to the keyboard service follow it.
 */
public abstract class QLifecycleInputMethodService extends InputMethodService implements LifecycleOwner {
    /**
     * Created with this as its owner when the service object is built, before onCreate, so
     * getLifecycle never returns null.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onCreate() {
        // Both events go out before super.onCreate, so the lifecycle is already STARTED while the
        // platform's setup and any subclass code after its super call run.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // onBind is final in the input-method service, so the bound service counts as started once
        // it is created.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        super.onCreate();
    }

    @Override
    public void onWindowShown() {
        // Sent on every show, so observers resume each time the keyboard window appears, not only
        // the first time.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        super.onWindowShown();
    }

    @Override
    public void onWindowHidden() {
        // A hide without a prior show leaves the state at STARTED; the check keeps a pause from
        // being sent in that case.
        if (lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        super.onWindowHidden();
    }

    /** The keyboard's root view, built for onCreateInputView. */
    public abstract android.view.View createInputView();

    /** Opens the system input-method picker; true when it was shown. */
    public abstract boolean showInputMethodPicker();

    /** Refreshes the keyboard layout and answers the input view's flags. */
    public abstract int getInputViewFlags();

    @Override
    public void onDestroy() {
        // From RESUMED or STARTED the registry steps down through pause and stop before destroy,
        // so observers always see a full teardown before super.onDestroy runs.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
