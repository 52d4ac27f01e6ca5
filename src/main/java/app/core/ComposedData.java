/*
 * Holds one lookup's inputs unchanged after construction. inputPointers is typed Object, so any
 * pointer container can be passed along with the word and the batch flag.
 */
package app.core;

/** What the dictionary looks up: the typed word, and the gesture pointers for batch input. */
public final class ComposedData {
    public final Object inputPointers;
    public final boolean isBatchMode;
    public final String typedWord;

    public ComposedData(Object inputPointers, boolean isBatchMode, String typedWord) {
        this.inputPointers = inputPointers;
        this.isBatchMode = isBatchMode;
        this.typedWord = typedWord;
    }
}
