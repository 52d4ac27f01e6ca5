/*
 * A growable array of references that is read and written by integer index. Reads past the end
 * give null instead of throwing. Writes past the end copy the slots into a larger array and then
 * publish it through the volatile field.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ConcurrentSparseArray<T> {

    private volatile AtomicReferenceArray<T> array;

    public ConcurrentSparseArray(int capacity) {
        this.array = new AtomicReferenceArray<>(capacity);
    }

    public final T get(int index) {
        // Reads the field once, so the length check and the read use the same array even if put
        // swaps it meanwhile.
        AtomicReferenceArray<T> array = this.array;
        if (index < array.length()) {
            return array.get(index);
        }
        return null;
    }

    public final void put(int index, T value) {
        AtomicReferenceArray<T> current = this.array;
        int length = current.length();
        if (index < length) {
            current.set(index, value);
        } else {
            // Grow to at least twice the current size
            int newCapacity = index + 1;
            if (newCapacity < (length * 2)) {
                newCapacity = length * 2;
            }
            AtomicReferenceArray<T> grown = new AtomicReferenceArray<>(newCapacity);
            for (int j = 0; j < length; j++) {
                grown.set(j, current.get(j));
            }
            grown.set(index, value);
            this.array = grown;
        }
    }

    public final int capacity() {
        return this.array.length();
    }
}
