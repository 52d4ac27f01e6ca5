/*
 * Posts one fixed request body to one URL and turns the reply into a FetchResult. An unsuccessful
 * reply gives HttpError with the status code. A successful reply gives Success wrapping either a
 * protobuf or a text payload built from the body and Resources. An exception gives Failure. The
 * constructor builds the client once: no cache, 120-second connect, read, write and call timeouts,
 * and an optional interceptor that sets User-Agent. Each fetch blocks on execute.
 */
package app.core;

import android.content.res.Resources;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

public final class HttpFetcher {
    public HttpClient client;
    public final HttpRequestBody requestBody;
    public final Resources resources;
    public final String url;

    public HttpFetcher(final Resources resources, final HttpRequestBody requestBody, final String url, final String userAgent) {
        NullChecks.checkNotNullParameter(url, "url");
        this.resources = resources;
        this.requestBody = requestBody;
        this.url = url;
        // A default client is assigned first and then replaced at the end of the constructor by
        // one built from the configured builder.
        this.client = new HttpClient();
        final HttpClient.Builder builder = new HttpClient().newBuilder();
        builder.cache = null;
        builder.connectTimeout(120L, TimeUnit.SECONDS);
        builder.readTimeout(120L);
        builder.writeTimeout(120L);
        NullChecks.checkNotNullParameter(TimeUnit.SECONDS, "unit");
        // callTimeoutMillis is set directly from what HttpUtil.checkDuration returns for 120
        // seconds.
        builder.callTimeoutMillis = HttpUtil.checkDuration(120L, TimeUnit.SECONDS);
        // With a null userAgent, no interceptor is added.
        if (userAgent != null) {
            builder.addInterceptor(new UserAgentInterceptor(userAgent));
        }
        this.client = new HttpClient(builder);
    }

    /**
     * protobuf selects which payload type parses the body. resources must be non-null whenever the
     * reply succeeds.
     */
    public final FetchResult<ParsedPayload> fetch(final boolean protobuf) {
        final HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
        requestBuilder.url(this.url);
        requestBuilder.method("POST", this.requestBody);
        final HttpRequest request = new HttpRequest(requestBuilder);
        Exception failure;
        try {
            final HttpResponse response = ((HttpCall) this.client.newCall(request)).execute();
            final FetchResult<ParsedPayload> result;
            try {
                if (!response.successful) {
                    // For example, a 404 reply yields HttpError("404") without the body being
                    // read.
                    result = new FetchResult.HttpError<ParsedPayload>(String.valueOf(response.code));
                } else {
                    final String body = response.body.string();
                    if (protobuf) {
                        NullChecks.checkNotNull(this.resources);
                        result = new FetchResult.Success<ParsedPayload>(new ProtobufPayload(body, this.resources));
                    } else {
                        NullChecks.checkNotNull(this.resources);
                        final TextPayload textPayload = new TextPayload(body, this.resources);
                        // Text payloads always start with an empty extraText.
                        textPayload.extraText = "";
                        result = new FetchResult.Success<ParsedPayload>(textPayload);
                    }
                }
            } catch (Throwable t) {
                // Close the response with the failure as cause, then rethrow it
                Closeables.closeFinally(response, t);
                throw t;
            }
            // The normal path closes the response here; the failure path closed it already through
            // closeFinally.
            response.close();
            return result;
        } catch (Exception e) {
            failure = e;
        }
        // SSL handshake failures are also reported before being returned.
        if (failure instanceof SSLHandshakeException) {
            SslErrors.report(failure);
        }
        return new FetchResult.Failure(failure);
    }
}
