/*
 * Holds two shared function objects chosen by kind: kind 0 takes a PanelState and closes it if it
 * is open, and every other kind takes a SemanticsScope, resets it and sets its alpha to 4.0f; both
 * branches return Unit.
 */
package app.core;

public final class CollapseAction extends LambdaBase implements NavGraphInitializer {
    public static final CollapseAction COLLAPSE = new CollapseAction(1, 0);
    public static final CollapseAction EXPAND = new CollapseAction(1, 1);

    public final int kind;

    public CollapseAction(int i, int kind) {
        super(i);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                PanelState panelState = (PanelState) obj;
                if (panelState.isOpen()) panelState.setOpen(false);
                return Unit.INSTANCE;
            default:
                SemanticsScope scope = (SemanticsScope) obj;
                SemanticsActions.reset(scope);
                SemanticsActions.setAlpha(scope, 4.0f);
                return Unit.INSTANCE;
        }
    }
}
