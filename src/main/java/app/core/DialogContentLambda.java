/*
 * Composable body that shows a dialog built from a visibility state and dismiss and confirm
 * callbacks, with its content labelled by groupKey.
 */
package app.core;

public final class DialogContentLambda implements ComposeLambda {
    public final Integer groupKey;
    public final MutableStateRef<ValueState<Boolean>> visibleState;
    public final Producer<Unit> onDismiss;
    public final Producer<Unit> onConfirm;

    public DialogContentLambda(Producer onDismiss, Producer onConfirm, MutableStateRef visibleState, Integer groupKey) {
        this.groupKey = groupKey;
        this.visibleState = visibleState;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // p2 carries change flags; when its low two bits equal 2 and the composer may skip, the
        // whole group is skipped.
        if ((((Number) p2).intValue() & 3) == 2 && composer.skipping()) {
            composer.skipToGroupEnd();
        } else if (this.groupKey != null) {
            ComposeRunner.show(new DialogContent(visibleState, onDismiss, onConfirm), null, false, null, null, null, null,
                    ComposableLambdaFactory.composableLambda(1931092219, new GroupLabel(groupKey), composer), composer, 805306368, 510);
        }
        return Unit.INSTANCE;
    }
}
