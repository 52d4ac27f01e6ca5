/*
 * A MessagePrefObserver that only forwards its kind to the superclass.
 */
package app.core;

/** Keeps the latest value of the combined server preference stream. */
public final class ServerPrefObserver extends MessagePrefObserver {
    public ServerPrefObserver(int kind) {
        super(kind);
    }
}
