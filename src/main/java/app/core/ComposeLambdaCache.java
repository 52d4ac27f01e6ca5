/*
 * Holds one shared recomposable lambda built around the singleton recompose function.
 */
package app.core;

public final class ComposeLambdaCache {

    public static final RecomposableLambda recomposeCache = new RecomposableLambda(210148896, false, ComposeRecomposeLambda.INSTANCE);
}
