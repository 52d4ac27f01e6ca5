/*
 * A one-argument mapping function whose behavior is chosen by the integer kind given at
 * construction.
 */
package app.core;

public final class ReflectionMapper implements UnaryFunction {

    public static final ReflectionMapper CLASS_INFO = new ReflectionMapper(0);

    /**
     * Kind 1, like any kind other than 0, takes the default branch of invoke.
     */
    public static final ReflectionMapper NAME = new ReflectionMapper(1);
    public final int kind;

    public ReflectionMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // The kind picks which mapping this instance performs
        switch (this.kind) {
            case 0:
                Class cls = (Class) obj;
                ClassIdMapping mapping = ReflectClassIds.MAPPING;
                NullChecks.checkNotNull(cls, "it");
                // Kind 0 turns a Class into its class id and renders that id as a name, passing
                // true to the renderer.
                return ClassNames.render(ReflectClassIds.classIdOf(cls), true);
            default:
                DeclarationElement element = (DeclarationElement) obj;
                int i = RenderOptions.DEFAULT_MODE;
                return "";
        }
    }
}
