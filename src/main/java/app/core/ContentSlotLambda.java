/*
 * Composable slot lambda taking a SlotScope, a Composer and a changed mask. It renders the
 * captured ContentState through a ContentScope that is remembered across recompositions and
 * refilled by the captured ScopeBuilder on every pass that is not skipped.
 */
package app.core;

public final class ContentSlotLambda extends Lambda implements Function3 {
    public final ScopeBuilder builder;
    public final ContentState state;

    public ContentSlotLambda(ContentState contentState, ScopeBuilder scopeBuilder) {
        super(3);
        this.builder = scopeBuilder;
        this.state = contentState;
    }

    @Override // app.core.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        SlotScope slotScope = (SlotScope) obj;
        Composer composer = (Composer) obj2;
        // Mask 16 has bit 4 set and bit 0 clear, so with a skipping composer the body is skipped;
        // masks 17 or 0 give a value other than 16, so the body runs.
        int intValue = ((Number) obj3).intValue();
        // skip only when nothing changed and the composer allows skipping
        if ((intValue & 17) != 16 || !composer.getSkipping()) {
            Object remembered = composer.rememberedValue();
            // The first composition finds the Empty sentinel and creates and stores the scope, and
            // later passes reuse that same instance.
            if (remembered == Composer.Companion.Empty) {
                remembered = new ContentScope();
                composer.updateRememberedValue(remembered);
            }
            ContentScope scope = (ContentScope) remembered;
            // The scope is reused, so clearing before the builder runs keeps entries from the
            // previous pass from piling up.
            scope.items.clear();
            this.builder.invoke(scope);
            scope.Content(this.state, composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
