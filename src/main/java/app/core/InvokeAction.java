package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Runs the action it is given.
public final class InvokeAction extends Lambda implements Function1 {
    /**
     * One shared instance with arity 1. Anything other than a Function0 passed to invoke throws
     * ClassCastException.
     */
    public static final InvokeAction INSTANCE = new InvokeAction(1);

    @Override
    public final Object invoke(Object action) {
        ((Function0) action).invoke();
        return Unit.INSTANCE;
    }

    public InvokeAction(int arity) {
        super(arity);
    }
}
