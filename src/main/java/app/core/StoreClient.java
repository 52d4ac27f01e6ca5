/*
 * Holds a context and forwards purchase requests to BillingService.
 */
package app.core;

import android.content.Context;

/**
 * Buys through Play billing, which the stand-in BillingService answers for.
 */
public class StoreClient {
    public final Context context;

    public StoreClient(Context context) {
        this.context = context;
    }

    /** Answers whether the product is paid for. */
    public boolean purchase(String productId) {
        // The answer comes straight from BillingService; the context is not used here.
        return BillingService.purchase(productId);
    }
}
