/*
 * Replaces any User-Agent headers on each outgoing request with the configured value, then passes
 * the rebuilt request down the chain.
 */
package app.core;

import java.io.IOException;

public final class UserAgentInterceptor implements RequestInterceptor {
    public final String userAgent;

    public UserAgentInterceptor(final String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public final HttpResponse intercept(final RequestInterceptor.Chain chain) throws IOException {
        // The chain must be an InterceptorChain, or this cast throws.
        final InterceptorChain realChain = (InterceptorChain) chain;
        final HttpRequest.Builder builder = realChain.request.newBuilder();
        // Removing first leaves only the configured User-Agent value.
        builder.headers.removeAll("User-Agent");
        builder.addHeader("User-Agent", this.userAgent);
        return realChain.proceed(new HttpRequest(builder));
    }
}
