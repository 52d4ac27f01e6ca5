/*
 * Runs one of six deferred computations picked by kind, casting source to the type that kind
 * expects. Kinds 0 to 4 resolve a snap target, build content, wrap a nav initializer, hide a panel
 * and probe window extension classes by reflection. Any other kind reports whether a progress
 * snapshot is above zero. Every throwable, checked ones included, leaves through sneakyThrow
 * unchanged.
 */
package app.core;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class DeferredResolver extends LambdaBase implements Producer {
    public final int kind;
    public final Object source;

    public DeferredResolver(int kind, Object source) {
        super(0);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    {
                        SnapState snapState = (SnapState) this.source;
                        Object result = snapState.valueState.getValue();
                        // A value already held in valueState wins over any position-based choice.
                        if (result != null) return result;
                        float value = snapState.floatSource.read();
                        // With a NaN reading there is nothing to compare, so the fallback value is
                        // returned.
                        if (!Float.isNaN(value)) {
                            Object other = snapState.fallbackState.getValue();
                            AnchorResolver anchorResolver = snapState.getResolver();
                            float positionOf = anchorResolver.positionOf(other);
                            // An exact match, or a target with no known anchor position, keeps the
                            // fallback value.
                            if (positionOf == value || Float.isNaN(positionOf)) {
                                result = other;
                                return result;
                            }
                            // The search direction follows where the current target sits: with the
                            // fallback's anchor at 100 and a reading of 150, positionOf is below
                            // the value and findNearest(150, true) is asked. A null answer falls
                            // back to the current target.
                            if (positionOf < value) {
                                Object nearest = anchorResolver.findNearest(value, true);
                                return nearest != null ? nearest : other;
                            }
                            Object nearest2 = anchorResolver.findNearest(value, false);
                            return nearest2 != null ? nearest2 : other;
                        }
                        result = snapState.fallbackState.getValue();
                        return result;
                    }
                case 1:
                    return ((ContentFactory) this.source).create();
                case 2:
                    return new NavGraphWrapper((NavGraphInitializer) ((ValueState) this.source).getValue());
                case 3:
                    ((PanelHost) this.source).hidePanel();
                    return Unit.INSTANCE;
                case 4:
                    {
                        ExtensionLoader extensionLoader = (ExtensionLoader) this.source;
                        Class loadClass = ((ClassLoader) extensionLoader.loader).loadClass("androidx.window.extensions.WindowExtensionsProvider");
                        NullChecks.checkNotNullExpressionValue(loadClass, "loadClass(...)");
                        // A null parameter array asks for the method with no parameters.
                        Method method = loadClass.getDeclaredMethod("getWindowExtensions", null);
                        Class loadClass2 = ((ClassLoader) extensionLoader.loader).loadClass("androidx.window.extensions.WindowExtensions");
                        NullChecks.checkNotNullExpressionValue(loadClass2, "loadClass(...)");
                        NullChecks.checkNotNull(method);
                        // True only when getWindowExtensions returns exactly the WindowExtensions
                        // class and is public; a missing class or method throws instead of
                        // returning false.
                        return method.getReturnType().equals(loadClass2) && Modifier.isPublic(method.getModifiers());
                    }
                default:
                    return ((Number) ((ProgressTracker.Snapshot) this.source).state.getValue()).floatValue() > 0.0f;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
