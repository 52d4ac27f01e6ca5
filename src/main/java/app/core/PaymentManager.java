/*
 * Drives one purchase: startPurchase asks the PurchaseHelper whether productId is paid, then
 * either hands a receipt to the listener or shows an unpaid dialog. productId, purchaseHelper and
 * listener must all be set before the call; PaymentMethodClickListener links the helper just
 * before starting.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.galtelio.ReceiptActivity;
import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Runs a purchase of productId through its PurchaseHelper: a paid product goes to the listener
 * with the receipt, an unpaid one is shown as unpaid.
 */
public final class PaymentManager {
    /** The product to buy; shared by every PaymentManager. */
    public static String productId;

    public final Activity activity;
    public Listener listener;
    public SubscriptionType subscriptionType;
    public PurchaseHelper purchaseHelper;

    /** Hears a paid purchase; by default the receipt opens. */
    public interface Listener {
        /**
         * The default only starts ReceiptActivity with the receipt bundle as its extras;
         * implementations may override it.
         */
        default void onPurchased(Activity activity, Bundle receipt) {
            activity.startActivity(new Intent(activity, ReceiptActivity.class).putExtras(receipt));
        }
    }

    public PaymentManager(Activity activity) {
        this.activity = activity;
    }

    public void startPurchase() {
        // Reads the shared static productId at call time, so a change made through any
        // PaymentManager affects this purchase.
        if (purchaseHelper.purchase(productId)) {
            // The receipt carries type 1, the product id, and empty email, name and phone fields.
            Bundle receipt = new Bundle();
            receipt.putInt("type", 1);
            receipt.putString("email", "");
            receipt.putString("name", "");
            receipt.putString("phone", "");
            receipt.putString("productId", productId);
            listener.onPurchased(activity, receipt);
        } else {
            // A null positive-button listener just closes the dialog on OK; nothing else happens
            // after an unpaid result.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.purchase_title)
                    .setMessage(R.string.purchase_unpaid)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
