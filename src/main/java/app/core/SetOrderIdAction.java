/*
 * Supplies the order id to the PayPal SDK when it asks for the order to be created.
 */
package app.core;

import com.paypal.checkout.createorder.CreateOrderActions;

// Sets the request's order id on the PayPal create-order actions.
public final class SetOrderIdAction extends LambdaBase implements UnaryFunction {
    public final CheckoutRequest request;

    public SetOrderIdAction(CheckoutRequest request) {
        super(1);
        this.request = request;
    }

    @Override
    public final Object invoke(Object obj) {
        CreateOrderActions createOrderActions = (CreateOrderActions) obj;
        NullChecks.checkNotNull(createOrderActions, "it");
        // The id is read from the request when the SDK calls this function, not when the action is
        // built.
        createOrderActions.set(request.orderId);
        return UnitValue.INSTANCE;
    }
}
