/*
 * Holds the product list and the chosen product and drives a purchase: buy wires a fresh
 * PaymentManager and PurchaseHelper to each other and starts it with the selected product's id.
 * The receipt reaches the host either through onPurchased, since this presenter is the manager's
 * listener, or through onActivityResult when another screen returns one.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Keeps the products and the selected one, buys the selected product and opens the receipt when
 * it is paid.
 */
public final class ProductPresenter implements PaymentManager.Listener {
    public final Activity activity;
    public ProductList productList;
    public ProductList.Product selectedProduct;
    public ProductView view;
    public ProductHost host;

    public ProductPresenter(Activity activity) {
        this.activity = activity;
    }

    public void buy() {
        PaymentManager paymentManager = new PaymentManager(activity);
        PurchaseHelper purchaseHelper = new PurchaseHelper(activity);
        // The two objects point at each other, and the listener link is what brings onPurchased
        // back here.
        paymentManager.listener = this;
        paymentManager.subscriptionType = SubscriptionType.STANDARD;
        purchaseHelper.paymentManager = paymentManager;
        paymentManager.purchaseHelper = purchaseHelper;
        // selectedProduct must be set before buy; the id goes into a static field of
        // PaymentManager, shared by every manager.
        PaymentManager.productId = selectedProduct.getId();
        paymentManager.startPurchase();
    }

    @Override
    public void onPurchased(Activity activity, Bundle receipt) {
        host.openReceipt(receipt);
    }

    /** A purchase finished by another screen comes back with the receipt in its extras. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with extras opens the receipt; other results are ignored, and
        // requestCode is not checked.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            host.openReceipt(data.getExtras());
        }
    }
}
