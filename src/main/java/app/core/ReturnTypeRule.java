/*
 * Checks that a function descriptor's return type equals one built-in type. Each nested singleton
 * pairs a type name with a getter that takes built-ins and returns that type. matches applies the
 * getter to the descriptor's own built-ins and compares the result with the declared return type.
 */
package app.core;

public abstract class ReturnTypeRule implements FunctionCheck {
    /**
     * Text such as "must return Int", made by prefixing the name given to the constructor.
     */
    public final String description;
    /**
     * Takes built-ins and returns the expected return type; it is invoked afresh on every matches
     * call.
     */
    public final NavGraphInitializer<BuiltIns, KotlinType> resultCheck;

    /**
     * Rule requiring a Boolean return; its shared instance is made once when the class
     * initialises.
     */
    public static final class BooleanType extends ReturnTypeRule {
        public static final BooleanType instance = new BooleanType("Boolean", BooleanTypeGetter.INSTANCE);

        public BooleanType(String message, NavGraphInitializer navGraphInitializer) {
            super(message, navGraphInitializer);
        }
    }

    /**
     * Rule requiring an Int return, exposed through one shared instance.
     */
    public static final class IntType extends ReturnTypeRule {
        public static final IntType instance = new IntType("Int", IntTypeGetter.INSTANCE);

        public IntType(String message, NavGraphInitializer navGraphInitializer) {
            super(message, navGraphInitializer);
        }
    }

    /**
     * Rule requiring a Unit return, exposed through one shared instance.
     */
    public static final class UnitType extends ReturnTypeRule {
        public static final UnitType instance = new UnitType("Unit", UnitTypeGetter.INSTANCE);

        public UnitType(String message, NavGraphInitializer navGraphInitializer) {
            super(message, navGraphInitializer);
        }
    }

    public ReturnTypeRule(String message, NavGraphInitializer navGraphInitializer) {
        this.resultCheck = navGraphInitializer;
        this.description = "must return ".concat(message);
    }

    @Override // app.core.FunctionCheck
    public final String failureMessage(FunctionDescriptor descriptor) {
        // The failure text comes from the interface's default implementation, not from this class.
        return FunctionCheck.DefaultImpls.failureMessage(this, descriptor);
    }

    @Override // app.core.FunctionCheck
    public final boolean matches(FunctionDescriptor descriptor) {
        // The expected type is fetched from the built-ins obtained for this same descriptor, then
        // compared with its returnType.
        return Intrinsics.areEqual(descriptor.returnType, this.resultCheck.invoke(DescriptorUtils.getBuiltIns(descriptor)));
    }

    @Override // app.core.FunctionCheck
    public final String getDescription() {
        return this.description;
    }
}
