/*
 * Holds one shared LocalWithDefault whose default factory, NullFunction0, yields null.
 */
package app.core;

public final class NullActions {
    public static final LocalWithDefault NULL_ACTION = new LocalWithDefault(NullFunction0.INSTANCE);
}
