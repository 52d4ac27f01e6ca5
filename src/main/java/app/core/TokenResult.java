/*
 * Immutable record of a token string with its result code and timestamp.
 */
package app.core;

public final class TokenResult {
    public final long timestamp;
    public final int code;
    public final String value;

    public TokenResult(String value, int code, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
        this.code = code;
    }

}
