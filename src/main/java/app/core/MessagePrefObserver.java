/*
 * Each accepted value replaces the previous one. latest is null until the first value arrives and
 * is volatile, so readers on other threads see the newest value.
 */
package app.core;

import io.reactivex.rxjava3.functions.Consumer;

/** Keeps the latest value of the message center's preference stream. */
public class MessagePrefObserver implements Consumer<Object> {
    public final int kind;
    public volatile Object latest;

    public MessagePrefObserver(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        latest = value;
    }
}
