/*
 * Wraps a ValueSource and asks it for its current value on every read, with no caching, so two
 * reads may differ.
 */
package app.core;

/** Reads a source's current value on the calling thread. */
public final class BlockingReader {
    private final ValueSource<?> source;

    private BlockingReader(ValueSource<?> source) {
        this.source = source;
    }

    public static BlockingReader of(ValueSource<?> source) {
        return new BlockingReader(source);
    }

    public Object read() {
        return source.get();
    }
}
