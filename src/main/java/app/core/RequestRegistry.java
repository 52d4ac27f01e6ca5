/*
 * Groups an executor with four raw hash maps for pending requests, callbacks, cached responses and
 * results. Four empty TypeKey subclasses exist as distinct marker types.
 */
package app.core;

import java.util.HashMap;
import java.util.concurrent.Executor;

public final class RequestRegistry {
    public final Executor executor;
    /**
     * The raw maps add no thread-safety, so callers running on the executor must synchronise
     * access themselves.
     */
    public final HashMap pendingRequests = new HashMap();
    public final HashMap pendingCallbacks = new HashMap();
    public final HashMap responseCache = new HashMap();
    public final HashMap pendingResults = new HashMap();

    public static abstract class TypeKey<T> {
    }

    public static final class KeyTypeA extends TypeKey<Object> {
    }

    public static final class KeyTypeB extends TypeKey<Object> {
    }

    public static final class KeyTypeC extends TypeKey<Object> {
    }

    public static final class KeyTypeD extends TypeKey<Object> {
    }

    /**
     * Only the executor comes from outside; the maps start empty for each instance.
     */
    public RequestRegistry(Executor executor) {
        this.executor = executor;
    }
}
