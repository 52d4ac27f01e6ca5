package app.core;

import CTRPPLZ.AKJXXCH;
import CTRPPLZ.EUQRJDK;
import CTRPPLZ.FEVURFV;
import CTRPPLZ.wh0;

// Runs the action it is given.
public final class InvokeAction extends AKJXXCH implements EUQRJDK {
    /**
     * One shared instance with arity 1. Anything other than a FEVURFV passed to invoke throws
     * ClassCastException.
     */
    public static final InvokeAction INSTANCE = new InvokeAction(1);

    @Override
    public final Object invoke(Object action) {
        ((FEVURFV) action).invoke();
        return wh0.UNZSMEU;
    }

    public InvokeAction(int arity) {
        super(arity);
    }
}
