/*
 * Abstract store for values looked up by typed keys, with an insertion-ordered map for subclasses
 * and an Empty singleton that holds nothing.
 */
package app.core;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public abstract class TypedKeyMap {
    /**
     * LinkedHashMap keeps entries in insertion order.
     */
    public final LinkedHashMap values = new LinkedHashMap();

    public static final class Empty extends TypedKeyMap {
        public static final Empty INSTANCE = new Empty();

        /**
         * Checks that key is not null, then returns null for every key.
         */
        public final <T> T get(Key<T> key) {
            Intrinsics.checkNotNullParameter(key, "key");
            return null;
        }
    }

    public abstract <T> T get(Key<T> key);

    public interface Key<T> {
    }
}
