/*
 * Captures every argument of one ScreenHost.render call so that call can be replayed later as a
 * two-argument function of a Composer and an int. Each invoke renders again with the same captured
 * modifier, state, theme values, content, enabled flag and initializer, then returns Unit.
 */
package app.core;

import kotlin.jvm.functions.Function2;

public final class ComposeContentLambda extends LambdaBase implements Function2 {
    public final /* synthetic */ androidx.compose.ui.RLBMSWX modifier;
    public final /* synthetic */ ScreenState state;
    public final /* synthetic */ ScreenColors colors;
    public final /* synthetic */ ShapeTheme.Spec shapes;
    public final /* synthetic */ TypeTheme.Styles typography;
    public final /* synthetic */ ScreenContent content;
    public final /* synthetic */ boolean enabled;
    public final /* synthetic */ NavGraphInitializer<NavBuilder, Unit> initializer;
    /**
     * Change mask captured from the original call and adjusted before it is forwarded to render.
     */
    public final /* synthetic */ int flags;

    public ComposeContentLambda(androidx.compose.ui.RLBMSWX modifier, ScreenState state, ScreenColors colors,
            ShapeTheme.Spec shapes, TypeTheme.Styles typography, ScreenContent content, boolean enabled,
            NavGraphInitializer initializer, int flags) {
        // Arity 2 matches the (Composer, int) pair that invoke receives.
        super(2);
        this.modifier = modifier;
        this.state = state;
        this.colors = colors;
        this.shapes = shapes;
        this.typography = typography;
        this.content = content;
        this.enabled = enabled;
        this.initializer = initializer;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object state, Object flags) {
        final Composer composer = (Composer) state;
        ((Number) flags).intValue();
        // The captured flags get bit 0x1 set before ComposeHelpers.updateChangedFlags; for
        // example, flags 6 becomes 7 and flags 7 stays 7.
        ScreenHost.render(this.modifier, this.state, this.colors, this.shapes, this.typography,
                this.content, this.enabled, this.initializer, composer,
                ComposeHelpers.updateChangedFlags(this.flags | 0x1));
        return Unit.INSTANCE;
    }
}
