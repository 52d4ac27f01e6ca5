/*
 * A StoreClient subclass with no behaviour of its own; it only passes the context to StoreClient's
 * constructor.
 */
package app.core;

import android.content.Context;

/**
 * Buys through PayPal on devices without the Play store; the stand-in BillingService answers for
 * PayPal as well.
 */
public final class AlternativeStoreClient extends StoreClient {
    public AlternativeStoreClient(Context context) {
        super(context);
    }
}
