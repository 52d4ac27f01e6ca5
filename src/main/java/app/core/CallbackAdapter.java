package app.core;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Intrinsics;

/**
 * One class serves many listener interfaces. The variant decides what type delegate holds, and
 * each method casts delegate to the type it expects. Calling a method the variant was not built
 * for throws ClassCastException.
 */
public final class CallbackAdapter implements ValueConsumer<Object> {
    public final int variant;
    public Object delegate;

    /**
     * Variant 8 gets a latch with count one. Every other variant leaves delegate null.
     */
    public CallbackAdapter(int i) {
        this.variant = i;
        switch (i) {
            case 8:
                this.delegate = new CountDownLatch(1);
                return;
            default:
                return;
        }
    }

    public CallbackAdapter(int i, Object obj) {
        this.variant = i;
        this.delegate = obj;
    }

    /**
     * Failure, success and completion all release the same latch, so a waiter wakes on whichever
     * arrives first.
     */
    public void onFailure(Exception e) {
        ((CountDownLatch) this.delegate).countDown();
    }

    public void onSuccess(Object obj) {
        ((CountDownLatch) this.delegate).countDown();
    }

    public void onComplete() {
        ((CountDownLatch) this.delegate).countDown();
    }

    @Override
    public void accept(Object obj) {
        // Variant 6 stores the value in a BooleanHolder. Other variants only null-check it.
        switch (this.variant) {
            case 6:
                Boolean it = (Boolean) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                boolean booleanValue = it.booleanValue();
                ((BooleanHolder) this.delegate).value = booleanValue;
                return;
            default:
                Boolean it2 = (Boolean) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                return;
        }
    }
}
