/*
 * A lazy provider that never yields a value: each get throws a ProviderException carrying the
 * stored message.
 */
package app.core;

public final class ErrorProvider implements LazyProvider<Object> {
    public final String message;

    public ErrorProvider(String message) {
        this.message = message;
    }

    @Override
    public final Object get() {
        throw new ProviderException(this.message);
    }
}
