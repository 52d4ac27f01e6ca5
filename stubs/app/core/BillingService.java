// STAND-IN for Play billing and PayPal (not reachable from this tree): answers unpaid unless a test sets paid.
package app.core;

import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for Play billing and PayPal, which cannot be reached from this tree. It keeps the set
 * of products that count as paid; it starts empty, so every purchase answers unpaid. Only a
 * test's own call of setPaid marks a product paid; nothing in src/main calls setPaid.
 */
public final class BillingService {
    private static final Set<String> paidProducts = new HashSet<>();

    private BillingService() {
    }

    /** Answers whether the product is paid for. */
    public static synchronized boolean purchase(String productId) {
        return paidProducts.contains(productId);
    }

    /** For tests only: marks the product paid or unpaid. */
    public static synchronized void setPaid(String productId, boolean paid) {
        if (paid) {
            paidProducts.add(productId);
        } else {
            paidProducts.remove(productId);
        }
    }
}
