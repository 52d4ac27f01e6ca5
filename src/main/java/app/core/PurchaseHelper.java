/*
 * Picks the store client once, when constructed: if the package manager finds the store package it
 * uses StoreClient, otherwise AlternativeStoreClient in the same field. purchase forwards to
 * whichever was picked.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Buys a product through Play billing when the Play store (com.android.vending) is installed,
 * else through the alternative (PayPal) client.
 */
public final class PurchaseHelper {
    public final StoreClient storeClient;
    public PaymentManager paymentManager;

    public PurchaseHelper(Context context) {
        boolean vendingEnabled = true;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is what
            // turns the flag off.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            vendingEnabled = false;
        }
        storeClient = vendingEnabled
                ? new StoreClient(context)
                : new AlternativeStoreClient(context);
    }

    /** Answers whether the product is paid for. */
    public boolean purchase(String productId) {
        return storeClient.purchase(productId);
    }
}
