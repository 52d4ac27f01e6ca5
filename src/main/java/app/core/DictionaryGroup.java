package app.core;

/** The dictionaries of one keyboard (cached per key by the service). */
public interface DictionaryGroup {
}
