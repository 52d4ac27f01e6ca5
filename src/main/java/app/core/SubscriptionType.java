/*
 * Has a single constant, STANDARD.
 */
package app.core;

/** Kind of purchase a PaymentManager runs. */
public enum SubscriptionType {
    STANDARD
}
