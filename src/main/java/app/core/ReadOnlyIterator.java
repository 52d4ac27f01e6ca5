/*
 * Iterates a Vector by position from index 0 and rejects removal.
 */
package app.core;

import java.util.Iterator;
import java.util.Vector;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class ReadOnlyIterator implements Iterator<Object>, KMappedMarker {
    public int index;
    public final Vector<Object> source;

    public ReadOnlyIterator(Vector<Object> list) {
        this.source = list;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        // Reads the live size on each call, so elements added to the vector during iteration are
        // also visited.
        return this.index < this.source.size();
    }

    @Override // java.util.Iterator
    public final Object next() {
        int current = this.index;
        this.index = current + 1;
        // Past the end, elementAt throws ArrayIndexOutOfBoundsException, not
        // NoSuchElementException.
        return this.source.elementAt(current);
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
