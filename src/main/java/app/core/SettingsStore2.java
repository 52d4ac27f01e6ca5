package app.core;

import androidx.collection.SimpleArrayMap;

/** Key-to-value store (key code to toggle value, support item to platform wrapper). */
public class SettingsStore2<K, V> extends SimpleArrayMap<K, V> {
}
