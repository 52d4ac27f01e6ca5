/*
 * Both map fields refer to one LinkedHashMap, so an entry put through either name is seen through
 * the other, in insertion order. The map itself is not synchronized, so every access must hold
 * lock.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

/** Listener → its running collector job, guarded by lock (read as consumers and listeners). */
public final class ListenerRegistry {
    public final ReentrantLock lock = new ReentrantLock();
    public final LinkedHashMap<Object, Object> consumers = new LinkedHashMap<>();
    public final LinkedHashMap<Object, Object> listeners = consumers;
}
