/*
 * A zero-argument function whose invoke always returns null, shared through the INSTANCE singleton
 * created with arity 0.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NullFunction0 extends Lambda implements Function0 {

    public static final NullFunction0 INSTANCE = new NullFunction0(0);

    @Override
    public final Object invoke() {
        return null;
    }

    public NullFunction0(int arity) {
        super(arity);
    }
}
