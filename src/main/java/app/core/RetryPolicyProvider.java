/*
 * Supplies a RetryPolicy with values fixed in code. parseConfig reads neither the context nor the
 * JSON and returns the same defaults as createDefaultConfig, with an expiry one hour after the
 * call.
 */
package app.core;

import org.json.JSONObject;

public final class RetryPolicyProvider implements PolicyParser {
    @Override // app.core.PolicyParser
    public final RetryPolicy parseConfig(PolicyContext context, JSONObject json) {
        return createDefaultConfig(context);
    }

    public static RetryPolicy createDefaultConfig(PolicyContext context) {
        // current time plus one hour
        return new RetryPolicy(System.currentTimeMillis() + 3600000, new RetryPolicy.Limits(8), new RetryPolicy.Options(true, false, false), 10.0d, 1.2d, 60);
    }
}
