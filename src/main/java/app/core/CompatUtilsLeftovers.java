/*
 * Gathers static helpers that share no state and do not call one another. Each is a standalone
 * conversion or check over UI composition, HTTP responses, serialization, type descriptors, editor
 * text or coroutine contexts. The instance side serves as an ObjectFactory: createInstance gives a
 * new empty TreeSet, and get reads one flag value picked by kind.
 */
package app.core;

// Out of the build (listed in build.out): library leftovers of CompatUtils.
// Nothing in the program calls them; they name library internals (Compose, kotlinx-serialization,
// OkHttp, coroutines) that are not served.

import android.content.res.Configuration;
import android.util.Base64;
import android.view.inputmethod.ExtractedText;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.nio.charset.StandardCharsets;
import java.util.TreeSet;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

@ClassMarker
public final class CompatUtilsLeftovers implements ObjectFactory {
    /**
     * Stores the value and runs block with it only while inserting new content or when the stored
     * value differs, so an unchanged value causes no work when the composition runs again.
     */
    public static final void assignIfChanged(CompositionHost composer, Function2 block, Object obj) {
        if (composer.isInserting() || !Checks.areEqual(composer.currentValue(), obj)) {
            composer.updateValue(obj);
            composer.applyBlock(obj, block);
        }
    }

    // Packs two floats into one long: the first in the high 32 bits, the second in the low 32 bits.
    public static final long packFloats(float f, float f2) {
        // Raw bits keep NaN payloads and the sign of -0.0. The low half is masked so that a
        // negative second float's sign extension cannot overwrite the first; for example, (1.0f,
        // 2.0f) gives 0x3F80000040000000.
        long floatToRawIntBits = ((long) Float.floatToRawIntBits(f) << 32) | (Float.floatToRawIntBits(f2) & 4294967295L);
        int i = FloatPair.token;
        return floatToRawIntBits;
    }

    /**
     * Returns a copy of the response whose body is an EmptyBody built from the original body's
     * media type and length, so the copy keeps the body's type and size but not the body object.
     */
    public static final HttpResponse copyWithBody(HttpResponse response) {
        Checks.checkNotNull(response, "<this>");
        HttpResponse.Builder builder = response.newBuilder();
        HttpBody body = response.body;
        builder.body = new EmptyBody(body.mediaType(), body.length());
        return builder.build();
    }

    /**
     * A factor of exactly 1 returns the same modifier without wrapping it.
     */
    public static final androidx.compose.ui.Modifier scaleBy(androidx.compose.ui.Modifier modifier, float f) {
        if (f == 1.0f && f == 1.0f) {
            return modifier;
        }
        return androidx.compose.ui.graphics.UNZSMEU.BMLKVLJ(modifier, f, f, 0.0f, 0.0f, 0.0f, null, false, 131068);
    }

    public static final boolean isNightMode(CompositionHost composer) {
        // Masks uiMode with 48, the night-mode bits, and compares the result with 32, night on.
        // For example, uiMode 33 (night with the normal type) gives 32 and so true.
        return (((Configuration) composer.readLocal(AndroidCompositionLocals_androidKt.LocalConfiguration)).uiMode & 48) == 32;
    }

    public static String describeCode(int i) {
        return CodeNames.nameOf(i);
    }

    public static final ValueSerializer resolveOrThrow(PolymorphicBase serializer, ValueEncoder encoder, Object obj) {
        Checks.checkNotNull(serializer, "<this>");
        Checks.checkNotNull(obj, "value");
        serializer.getClass();
        Checks.checkNotNull(obj, "value");
        // Asks the encoder's serializers module for a serializer registered under the base class
        // for this value. If there is none, it raises a not-registered error naming the value's
        // simple class name, or the class's string form when the simple name is null.
        ValueSerializer found = encoder.module().polymorphicFor(serializer.baseClass(), obj);
        if (found != null) {
            return found;
        }
        Class<?> cls = obj.getClass();
        TypeRef actualClass = ClassLookup.FACTORY.classFor(cls);
        TypeRef baseClass = serializer.baseClass();
        Checks.checkNotNull(baseClass, "baseClass");
        String simpleName = actualClass.simpleName();
        SharedOps.throwNotRegistered(baseClass, simpleName == null ? String.valueOf(actualClass) : simpleName);
        throw null;
    }

    /**
     * Rejects a response that still links to a network, cache or prior response, and lets a null
     * response pass. The checks run in that order, so the first link found decides the message;
     * for example, name "cacheResponse" with a network response set gives
     * "cacheResponse.networkResponse != null".
     */
    public static final void requireNoNestedResponses(String name, HttpResponse response) {
        if (response == null) {
            return;
        }
        if (!(response.networkResponse == null)) {
            throw new IllegalArgumentException(name.concat(".networkResponse != null").toString());
        }
        if (!(response.cacheResponse == null)) {
            throw new IllegalArgumentException(name.concat(".cacheResponse != null").toString());
        }
        if (response.priorResponse == null) {
            return;
        }
        throw new IllegalArgumentException(name.concat(".priorResponse != null").toString());
    }

    public static final ValueSerializer resolveNamed(PolymorphicBase serializer, ValueDecoder decoder, String str) {
        Checks.checkNotNull(serializer, "<this>");
        serializer.getClass();
        // Looks up the default polymorphic serializer for the base class by the given serial name.
        // With no match it raises the same not-registered error, naming that string.
        ValueSerializer found = decoder.module().polymorphicDefault(serializer.baseClass(), str);
        if (found != null) {
            return found;
        }
        SharedOps.throwNotRegistered(serializer.baseClass(), str);
        throw null;
    }

    /**
     * True when the type's declaration is a class-like value class other than the one named
     * KnownNames.SPECIAL_NAME, or when a non-null declaration's type passes isSpecialType.
     * Otherwise a type parameter qualifies only if its upper bound does, checked recursively, and
     * anything else gives false. Because && binds tighter than ||, a null declaration goes
     * straight to the type-parameter check.
     */
    public static final boolean isMarkedRecursively(TypeNode type) {
        Declaration declaration = type.typeConstructor().declaration();
        if (declaration == null || (!DescriptorChecks.isClassLike(declaration) || !DescriptorChecks.isValueClass(declaration)
                || DescriptorNames.fqNameOf((NamedDeclaration) declaration).equals(KnownNames.SPECIAL_NAME))
                && !DescriptorChecks.isSpecialType(type)) {
            Declaration outerDeclaration = type.typeConstructor().declaration();
            TypeParameterDeclaration typeParameter = outerDeclaration instanceof TypeParameterDeclaration
                    ? (TypeParameterDeclaration) outerDeclaration : null;
            if (typeParameter == null || !isMarkedRecursively(SharedOps.upperBoundOf(typeParameter))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports the whole text as one full snapshot: startOffset 0 and partialStartOffset -1 mean
     * the entire text is sent, not a partial change. The selection start and end are unpacked from
     * the packed long. flags is 1, the single-line flag, only when the text has no newline.
     */
    public static final ExtractedText toExtractedText(EditState state) {
        ExtractedText extractedText = new ExtractedText();
        String str = state.content.text;
        extractedText.text = str;
        extractedText.startOffset = 0;
        extractedText.partialEndOffset = str.length();
        extractedText.partialStartOffset = -1;
        long j = state.selection;
        extractedText.selectionStart = TextRanges.startOf(j);
        extractedText.selectionEnd = TextRanges.endOf(j);
        extractedText.flags = !TextChecks.containsChar(state.content.text, '\n') ? 1 : 0;
        return extractedText;
    }

    public static String decodeBase64(String str) throws DecodeException {
        // Flag 8 selects URL-safe Base64, where '-' and '_' stand for '+' and '/'. The decoded
        // bytes are read as UTF-8.
        byte[] decode = Base64.decode(str, 8);
        if (decode != null) {
            return new String(decode, StandardCharsets.UTF_8);
        }
        throw new DecodeException("InvalidInputException", new Throwable("Null decodedBytes"));
    }

    public static final Object decodeWithDiscriminator(JsonFormat json, String str, JsonNode element, ValueSerializer serializer) {
        Checks.checkNotNull(json, "<this>");
        Checks.checkNotNull(str, "discriminator");
        // Passes the discriminator key name and the serializer's descriptor to the tree decoder,
        // then decodes the element with that same serializer.
        return new TreeDecoder(json, element, str, serializer.descriptor()).decodeWith(serializer);
    }

    // Runs the block with the context's thread state swapped in, restoring it afterwards.
    public static final Object runTraced(TaskContext context, Object obj, Object obj2, Function2 block, Continuation continuation) {
        Object previous = ContextSwap.update(context, obj2);
        Object result;
        try {
            FrameContinuation frame = new FrameContinuation<>(continuation, context);
            if (block == null) {
                result = Invoker.callBlock(block, obj, frame);
            } else {
                ArityChecks.checkArity(2, block);
                result = block.invoke(obj, frame);
            }
        } finally {
            // Restoring in finally puts the previous thread state back even when block throws. A
            // suspended result is passed up to the caller unchanged.
            ContextSwap.restore(context, previous);
        }
        if (result == SuspendState.COROUTINE_SUSPENDED) {
            Checks.checkNotNull(continuation, "frame");
        }
        return result;
    }

    public static NamedTracer createNamedTracer(String str, TracerConfig config, WorkDispatcher dispatcher, int i) {
        TracerConfig configOrDefault;
        WorkDispatcher dispatcherOrDefault;
        // Bit 2 of i makes the config null and bit 4 replaces the dispatcher with a
        // FixedWorkDispatcher(1); for example, i = 6 uses both defaults whatever is passed. The
        // scope always combines the background context with a fresh job.
        if ((i & 2) != 0) {
            configOrDefault = null;
        } else {
            configOrDefault = config;
        }
        if ((i & 4) != 0) {
            dispatcherOrDefault = new FixedWorkDispatcher(1);
        } else {
            dispatcherOrDefault = dispatcher;
        }
        ErrorHandler errorHandler = ErrorHandlers.DEFAULT;
        BackgroundContext background = BackgroundContext.INSTANCE;
        JobHandle job = Jobs.create();
        background.getClass();
        WorkScope scope = ScopeFactory.scopeOf(TaskContext.Defaults.COMBINER.combine(background, job));
        Checks.checkNotNull(str, "name");
        return new NamedTracer(str, configOrDefault, dispatcherOrDefault, scope);
    }

    @Override
    public Object createInstance() {
        // Every call gives a new, empty TreeSet that orders its elements by their natural
        // ordering.
        return new TreeSet<>();
    }

    // Returns the flag value selected by this instance's kind.
    @Override
    public Object get() {
        // Kinds 22 to 24 read the first, second or third flag of the shared FlagSet and cast it to
        // int. Any other kind returns the ToggleSet's current value.
        switch (kind) {
            case 22:
                return (int) ((FlagSet) FlagSetHolder.SUPPLIER.get()).firstFlag();
            case 23:
                return (int) ((FlagSet) FlagSetHolder.SUPPLIER.get()).secondFlag();
            case 24:
                return (int) ((FlagSet) FlagSetHolder.SUPPLIER.get()).thirdFlag();
            default:
                return ((ToggleSet) ToggleHolder.SUPPLIER.get()).currentValue();
        }
    }
}
