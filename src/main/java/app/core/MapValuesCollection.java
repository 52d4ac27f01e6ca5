/*
 * Live view of a MapBuilder's values. Size, lookup, iteration, clear and removal all go to the
 * backing map, so changes through either side show in the other. Adding is rejected, since a value
 * alone carries no key.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;

public final class MapValuesCollection<V> extends MutableCollectionBase<V> {
    public final MapBuilder<?, V> backingMap;

    public MapValuesCollection(MapBuilder<?, V> map) {
        this.backingMap = map;
    }

    @Override
    public final int getSize() {
        // The size is the map's entry count, so a value held under two keys counts twice.
        return this.backingMap.count;
    }

    @Override
    public final boolean add(V v) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection<? extends V> collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.backingMap.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.backingMap.containsValue(obj);
    }

    @Override
    public final boolean isEmpty() {
        return this.backingMap.isEmpty();
    }

    @Override
    public final Iterator<V> iterator() {
        MapBuilder<?, V> map = this.backingMap;
        // The getClass call is only a null check on the map before the iterator is built.
        map.getClass();
        return new MapBuilder.ValuesIterator<>(map);
    }

    @Override
    public final boolean remove(Object obj) {
        MapBuilder<?, V> map = this.backingMap;
        // Mutability is checked before the lookup, so the check applies even when the value is not
        // present.
        map.checkIsMutable();
        // Only the single entry at the index findValue returns is removed; other keys mapped to an
        // equal value keep their entries.
        int index = map.findValue((V) obj);
        if (index < 0) {
            return false;
        }
        map.removeEntryAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        // The mutability check runs up front, so it applies even when the inherited bulk removal
        // would find nothing to remove.
        this.backingMap.checkIsMutable();
        return super.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        this.backingMap.checkIsMutable();
        return super.retainAll(collection);
    }
}
