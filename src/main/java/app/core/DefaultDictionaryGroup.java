package app.core;

/** A dictionary group with nothing beyond the shared dictionaries. */
public final class DefaultDictionaryGroup implements DictionaryGroup {
}
