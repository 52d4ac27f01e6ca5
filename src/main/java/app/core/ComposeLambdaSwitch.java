/*
 * Serves as one composable three-argument lambda whose body is chosen by variant, with its single
 * captured object cast to the type that body needs. Variant 0 renders a reset confirmation item
 * using a captured ResetController. Any other variant renders a button label from a captured
 * LabeledEntry. Both branches skip the group when the change mask and the composer allow it, and
 * both return Unit.
 */
package app.core;

public final class ComposeLambdaSwitch implements ThreeArgFunction {
    public final int variant;
    public final Object captured;

    public ComposeLambdaSwitch(int variant, Object captured) {
        this.variant = variant;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object o, Object o1, Object o2) {
        switch (variant) {
            case 0: {
                ItemScope itemScope = (ItemScope) o;
                Composer composer = (Composer) o1;
                int changed = ((Number) o2).intValue();
                NullChecks.checkNotNullParameter(itemScope, "$this$item");
                // Skipping happens only when bit 0x10 is set and bit 0x1 is clear and the composer
                // reports it may skip. For example, changed 16 gives 16 & 17 = 16 and may skip,
                // while changed 17 gives 17 and always renders.
                if ((changed & 0x11) == 16 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    String title = StringResources.stringResource(composer, Strings.reset_dyna);
                    String confirmLabel = StringResources.stringResource(composer, Strings.reset_dyna);
                    String description = StringResources.stringResource(composer, Strings.reset_dynadict_desc);
                    // The replaceable group opened here has to be closed at endReplaceableGroup
                    // before ConfirmItem renders, so the remembered slot stays inside this keyed
                    // group.
                    composer.startReplaceableGroup(-1480930284);
                    ResetController controller = (ResetController) captured;
                    boolean controllerChanged = composer.changed(controller);
                    Object remembered = composer.rememberedValue();
                    // Recreate the confirm action only when the controller changed or nothing is remembered yet
                    if (controllerChanged || remembered == Composer.Companion.Empty) {
                        // The new ControllerAction, built from variant 0 and the controller, is
                        // stored in the composition so later recompositions reuse the same
                        // instance as the confirm callback.
                        remembered = new ControllerAction(0, controller);
                        composer.updateRememberedValue(remembered);
                    }
                    NoArgFunction onConfirm = (NoArgFunction) remembered;
                    composer.endReplaceableGroup();
                    ConfirmItem.render(title, false, confirmLabel, description, onConfirm, composer, 0, 14);
                }
                return Unit.INSTANCE;
            }
            default: {
                ButtonScope buttonScope = (ButtonScope) o;
                Composer composer = (Composer) o1;
                int changed = ((Number) o2).intValue();
                NullChecks.checkNotNullParameter(buttonScope, "$this$Button");
                // This uses the same skip rule as variant 0: bit 0x10 set, bit 0x1 clear, and the
                // composer able to skip.
                if ((changed & 0x11) == 16 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The label text is resolved from the entry's labelRes and drawn at 24 sp;
                    // most other arguments are passed as null or zero.
                    TextComposable.text(StringResources.stringResource(composer, ((LabeledEntry) captured).labelRes()), null, 0L,
                            ComposeHelpers.sp(24), null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer,
                            3072, 0, 131062);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
