/*
 * Compose lambda of arity two that renders a preview inside a ComposeViewAdapter, capturing the
 * class, the function, the provider class, an int and a group id. When invoked, it either skips or
 * registers the callback and builds a keyed preview content lambda from the captured values.
 */
package app.core;

import androidx.compose.ui.tooling.ComposeViewAdapter;

import kotlin.jvm.functions.Function2;

public final class ComposePreviewLambda extends ArityLambda implements Function2 {
    public final String functionName;
    public final long groupId;
    public final ComposeViewAdapter it;
    public final Class<? extends ParameterProvider<?>> providerClass;
    public final int repositoryImplementation;
    public final NoArgFunction<VoidResult> wrappedSingleton;
    public final String className;

    public ComposePreviewLambda(NoArgFunction<VoidResult> callback, ComposeViewAdapter composeViewAdapter, String str, String str2, Class<? extends ParameterProvider<?>> cls, int i, long j) {
        // 2 is the arity, which matches the two arguments invoke receives.
        super(2);
        this.wrappedSingleton = callback;
        this.it = composeViewAdapter;
        this.className = str;
        this.functionName = str2;
        this.providerClass = cls;
        this.repositoryImplementation = i;
        this.groupId = j;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerScope composer = (ComposerScope) obj;
        // The second argument is a change mask. When its low two bits equal 2, for example 6 & 3 =
        // 2, and the composer can skip, no work is done; any other mask recomposes.
        if ((((Number) obj2).intValue() & 3) != 2 || !composer.isSkipping()) {
            KeyMarker keyMarker = RuntimeConstants.defaultKey;
            // Registers the stored callback with the composer before any content is composed.
            composer.register(this.wrappedSingleton);
            String str = this.className;
            String str2 = this.functionName;
            long j = this.groupId;
            Class cls = this.providerClass;
            int i = this.repositoryImplementation;
            ComposeViewAdapter composeViewAdapter = this.it;
            ComposeViewAdapter.UNZSMEU(composeViewAdapter,
                    LambdaFactory.create(320194433, new PreviewContentLambda(str, str2, cls, i, composeViewAdapter, j), composer), composer, 6);
        } else {
            // Lets the composer keep the previous output of this group.
            composer.skipRemaining();
        }
        // The return value is always the shared VoidResult instance, on both the skip and the
        // render path.
        return VoidResult.INSTANCE;
    }
}
