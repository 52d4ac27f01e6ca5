/*
 * Base for a map's entry-set view. Membership and removal of a Map.Entry are decided by looking up
 * the entry's key in the backing map, not by scanning entries. Both methods cast this to
 * MapEntries, so every subclass must be one.
 */
package app.core;

import java.util.Map;

public abstract class MapEntrySetBase<E extends Map.Entry<? extends K, ? extends V>, K, V> extends MutableSetBase<E> {
    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        if ((entry != null ? entry : null) == null) {
            return false;
        }
        MapEntries entries = (MapEntries) this;
        Object key = entry.getKey();
        BackingMap map = entries.map;
        Object value = map.get(key);
        // A null lookup result is ambiguous, so containsKey separates a key mapped to null from an
        // absent key, e.g. the entry (k, null) matches only if k is present.
        return value != null ? value.equals(entry.getValue()) : entry.getValue() == null && map.containsKey(entry.getKey());
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        if ((entry != null ? entry : null) == null) {
            return false;
        }
        MapEntries entries = (MapEntries) this;
        Object key = entry.getKey();
        // Both key and value go to the backing map's remove, so a key that maps to a different
        // value is not matched here.
        return entries.map.remove(key, entry.getValue());
    }

    public MapEntrySetBase() {
        super(0);
    }
}
