/*
 * Seven shared function objects, one per kind from 0 to 6, each built with the same base argument
 * 1. invoke casts its argument to the type the kind expects and acts on it. Most kinds return
 * Unit, but kind 4 returns a navigation parent or null.
 */
package app.core;

public final class UiActionType extends LambdaBase implements NavGraphInitializer {
    public static final UiActionType CLEAR_FOCUS = new UiActionType(1, 0);
    public static final UiActionType SHOW_LOADING = new UiActionType(1, 1);
    public static final UiActionType RESET_STATE = new UiActionType(1, 2);
    public static final UiActionType DISMISS = new UiActionType(1, 3);
    public static final UiActionType NAVIGATE_UP = new UiActionType(1, 4);
    public static final UiActionType HIDE_PANEL = new UiActionType(1, 5);
    public static final UiActionType CLEAR_SELECTION = new UiActionType(1, 6);

    public final int kind;

    public UiActionType(int i, int kind) {
        super(i);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ((ActionTarget) obj).perform();
                return Unit.INSTANCE;
            case 1:
                {
                    ((Number) obj).longValue();
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    float[] values = ((FloatArrayHolder) obj).values;
                    return Unit.INSTANCE;
                }
            case 3:
                SemanticsActions.setLayer((SemanticsScope) obj, 0);
                return Unit.INSTANCE;
            case 4:
                {
                    androidx.navigation.LYNLMAK destination = (androidx.navigation.LYNLMAK) obj;
                    NullChecks.checkNotNullParameter(destination, "destination");
                    androidx.navigation.CYRGAJZ parent = destination.LUTJJUG;
                    // The parent is returned only when its KLRDBXJ equals the destination's
                    // CGLGBSZ; a missing parent or a mismatch gives null.
                    return parent == null || parent.KLRDBXJ != destination.CGLGBSZ ? null : parent;
                }
            case 5:
                {
                    PanelState panelState = (PanelState) obj;
                    // Closes an open panel and leaves a closed one untouched, the same as kind 0
                    // of CollapseAction.
                    if (panelState.isOpen()) panelState.setOpen(false);
                    return Unit.INSTANCE;
                }
            default:
                {
                    SemanticsScope scope = (SemanticsScope) obj;
                    SemanticsActions.reset(scope);
                    // Resets the scope, then sets alpha to 0.0f; any kind above 5 lands here, not
                    // only 6.
                    SemanticsActions.setAlpha(scope, 0.0f);
                    return Unit.INSTANCE;
                }
        }
    }
}
