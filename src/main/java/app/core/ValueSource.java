/*
 * Single-method supplier interface whose get call reads the value as it is at that moment.
 */
package app.core;

/** A value read on demand (the stored message record, a field of it). */
public interface ValueSource<T> {
    T get();
}
