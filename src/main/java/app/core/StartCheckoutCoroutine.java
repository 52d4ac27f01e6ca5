/*
 * The body of the task that startCheckout launches. A fresh copy of it is made for each run and
 * then run straight through, with no suspension points. It maps the client's payment environment
 * to the SDK environment and installs a checkout configuration with the client id, return URL and
 * application. It then marks the listener's purchase state as starting and opens the PayPal
 * checkout with an order-creation action for the request. A CheckoutError thrown during these
 * steps is passed to the listener as a new error with a fixed message.
 */
package app.core;

import android.app.Application;

import com.paypal.checkout.PayPalCheckout;
import com.paypal.checkout.config.CheckoutConfig;
import com.paypal.checkout.config.Environment;
import com.paypal.checkout.config.UIConfig;
import com.paypal.checkout.createorder.CreateOrder;
import com.galtelio.purchase.viewmodel.CheckoutStateListener;
import com.galtelio.purchase.viewmodel.PurchaseState;

import kotlin.coroutines.Continuation;

@CoroutineDebugInfo(c = "com.paypal.android.paypalnativepayments.PayPalNativeCheckoutClient$startCheckout$1", f = "PayPalNativeCheckoutClient.kt", l = {}, m = "invokeSuspend")
public final class StartCheckoutCoroutine extends SuspendLambdaBase implements BinaryFunction {
    public final CheckoutRequest request;
    public final PayPalNativeCheckoutClient client;

    public StartCheckoutCoroutine(CheckoutRequest request, PayPalNativeCheckoutClient client, Continuation<? super StartCheckoutCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.request = request;
        this.client = client;
    }

    @Override
    public final Continuation<UnitValue> create(Object obj, Continuation<?> continuation) {
        // Each start gets its own instance carrying the same request and client, tied to the new
        // continuation.
        return (Continuation<UnitValue>) (Continuation) new StartCheckoutCoroutine(request, client, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Builds a fresh instance for this scope and runs its body at once with a unit result.
        return ((StartCheckoutCoroutine) (Object) create((TaskScope) coroutineScope, (Continuation) continuation)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CheckoutRequest request = this.request;
        PayPalNativeCheckoutClient client = this.client;
        CoroutineState coroutine_suspended = CoroutineState.COROUTINE_SUSPENDED;
        // A failed result from the previous step is rethrown here before any checkout work begins.
        ResultChecks.throwOnFailure(obj);

        try {
            // Lets the checked CheckoutError be caught below
            if (false) {
                throw (CheckoutError) null;
            }
            Application application = client.application;
            CheckoutSettings config = client.config;
            String str = config.clientId;
            PaymentEnvironment paymentEnvironment = config.environment;
            NullChecks.checkNotNull(paymentEnvironment, "environment");
            Environment environment;
            // Only LIVE and SANDBOX map to SDK environments; any other value throws
            // UnmatchedBranchException, which the CheckoutError handler does not catch.
            switch (paymentEnvironment) {
                case LIVE:
                    environment = Environment.LIVE;
                    break;
                case SANDBOX:
                    environment = Environment.SANDBOX;
                    break;
                default:
                    throw new UnmatchedBranchException();
            }
            UIConfig uiConfig = new UIConfig(false);
            // The return URL from the client is passed to the SDK configuration so the checkout
            // can return to the app.
            PayPalCheckout.setConfig(new CheckoutConfig(application, str, environment, null, null, null, null, uiConfig, client.returnUrl, null, 120, null));
            CheckoutStateListener listener = client.listener;
            // Without a listener, the starting state is not reported, but the checkout still
            // opens.
            if (listener != null) {
                listener.owner.checkoutState.setValue(PurchaseState.Checkout.Starting.INSTANCE);
            }
            PayPalCheckout.startCheckout(CreateOrder.Companion.invoke(new SetOrderIdAction(request)));
        } catch (CheckoutError checkoutError) {
            CheckoutStateListener listener = client.listener;
            if (listener != null) {
                // The error code and correlation id are copied from the caught error, and the
                // message is replaced.
                listener.onError(new CheckoutError(checkoutError.code, "Error fetching clientId. Contact developer.paypal.com/support.", checkoutError.correlationId, null, 8));
            }
        }
        // The body never suspends, so it always finishes with unit and never returns the suspended
        // marker.
        return UnitValue.INSTANCE;
    }
}
