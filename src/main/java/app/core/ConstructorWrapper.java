/*
 * Adapts a reflective Constructor into a ConstructorCaller through a one-argument function. The
 * shared INSTANCE is used as a reference to the ConstructorCaller constructor, and each call
 * returns a new caller.
 */
package app.core;

import java.lang.reflect.Constructor;

public final class ConstructorWrapper extends FunctionReferenceBase implements UnaryFunction {

    public static final ConstructorWrapper INSTANCE = new ConstructorWrapper(1, ConstructorCaller.class, "<init>", "<init>(Ljava/lang/reflect/Constructor;)V",0);

    @Override
    public final Object invoke(Object obj) {
        Constructor p0 = (Constructor) obj;
        NullChecks.checkNotNull(p0, "p0");
        return new ConstructorCaller(p0);
    }

    public ConstructorWrapper(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }
}
