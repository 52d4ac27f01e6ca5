/*
 * A two-argument composable body that produces no content and only skips its group when the
 * composer allows it.
 */
package app.core;

public final class ComposeRecomposeLambda extends LambdaBase implements BinaryFunction {

    public static final ComposeRecomposeLambda INSTANCE = new ComposeRecomposeLambda(2);

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        // Nothing changed and the composer may skip: jump past this group
        if ((((Number) obj2).intValue() & 3) == 2 && composer.isSkipping()) {
            composer.skipToEnd();
        }
        return UnitValue.INSTANCE;
    }

    public ComposeRecomposeLambda(int i) {
        super(i);
    }
}
