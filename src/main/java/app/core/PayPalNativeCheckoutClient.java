/*
 * Drives a native PayPal checkout from an Android application. The constructor fixes the settings,
 * return URL, analytics sender, main-thread dispatcher and a failure-handling context. setListener
 * points the PayPal SDK's approve, shipping, cancel and error callbacks back at this client.
 * startCheckout records the order id and launches a task that configures the SDK and opens the
 * checkout. That task reads the listener when it runs, so a listener set only after that point
 * misses the starting state.
 */
package app.core;

import android.app.Application;

import com.paypal.checkout.PayPalCheckout;
import com.paypal.checkout.approve.OnApprove;
import com.paypal.checkout.cancel.OnCancel;
import com.paypal.checkout.error.OnError;
import com.paypal.checkout.shipping.OnShippingChange;
import com.galtelio.purchase.viewmodel.CheckoutStateListener;

public final class PayPalNativeCheckoutClient {
    public final Application application;
    public final CheckoutSettings config;
    public final String returnUrl;
    public final CheckoutAnalytics analytics;
    public final TaskContext dispatcher;
    public final ExceptionHandlerContext scope;
    public CheckoutStateListener listener;
    public String orderId;

    public PayPalNativeCheckoutClient(
            Application application,
            CheckoutSettings config,
            String returnUrl
    ) {
        // Checkout work is dispatched on the main UI dispatcher.
        UiDispatcher dispatcher = UiDispatchers.MAIN;
        NullChecks.checkNotNull(returnUrl, "returnUrl");
        NullChecks.checkNotNull(dispatcher, "dispatcher");
        this.application = application;
        this.config = config;
        this.returnUrl = returnUrl;
        this.analytics = new CheckoutAnalytics(application, config);
        this.dispatcher = dispatcher;
        // Failures thrown inside launched tasks go to this callback, which holds a reference back
        // to this client.
        this.scope = new ExceptionHandlerContext(new ClientFailureCallback(2, this));
    }

    public final void startCheckout(CheckoutRequest request) {
        analytics.sendEvent("paypal-native-payments:started", request.orderId);
        // The order id is kept on the client so that later callbacks can refer to it.
        this.orderId = request.orderId;
        ExceptionHandlerContext scope = this.scope;
        ContextTaskScope coroutineContext = TaskScopes.create(dispatcher);
        StartCheckoutCoroutine coroutine = new StartCheckoutCoroutine(request, this, null);
        // Launches the task in a scope on the main dispatcher, with the failure context attached;
        // the call returns before the checkout starts.
        TaskLauncher.launch(coroutineContext, scope, null, coroutine, 2);
    }

    /**
     * Sets the listener on the client and registers the callbacks that receive the events
     * fired back from the PayPal SDK.
     */
    public final void setListener(CheckoutStateListener listener) {
        this.listener = listener;
        PayPalCheckout.INSTANCE.registerCallbacks(
                OnApprove.Companion.invoke(new ApprovalCallback(4, this)),
                OnShippingChange.Companion.invoke(new ShippingChangeCallback(1, this)),
                OnCancel.Companion.invoke(new CancelCallback(3, this)),
                OnError.Companion.invoke(new ErrorCallback(2, this))
        );
    }
}
