package app.core;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ConcurrentSparseArray<T> {

    /**
     * Volatile so readers see the grown array once put replaces it.
     */
    private volatile AtomicReferenceArray<T> array;

    public ConcurrentSparseArray(int i) {
        this.array = new AtomicReferenceArray<>(i);
    }

    public final T get(int i) {
        AtomicReferenceArray<T> array = this.array;
        // Indexes past capacity read as null instead of throwing.
        if (i < array.length()) {
            return array.get(i);
        }
        return null;
    }

    public final void put(int i, T value) {
        AtomicReferenceArray<T> newArray = this.array;
        int length = newArray.length();
        if (i < length) {
            newArray.set(i, (T) value);
        } else {
            // Grow to at least twice the current size
            int i2 = i + 1;
            // Example: length 4 and index 5 give 8; index 10 gives 11.
            if (i2 < (length * 2)) {
                i2 = length * 2;
            }
            AtomicReferenceArray<T> valueArray = new AtomicReferenceArray<>(i2);
            // Old entries are copied before the new array is published.
            for (int I = 0; I < length; I++) {
                valueArray.set(I, newArray.get(I));
            }
            valueArray.set(i, (T) value);
            this.array = valueArray;
        }
    }

    public final int capacity() {
        return this.array.length();
    }
}
