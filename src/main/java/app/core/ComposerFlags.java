/*
 * Keeps a process-wide flag. Being volatile, a write on one thread is seen by later reads on other
 * threads.
 */
package app.core;

/** Whether the code keyboard is in code mode (set when the input view starts). */
public final class ComposerFlags {
    public static final ComposerFlags INSTANCE = new ComposerFlags();

    public volatile boolean codeMode;

    private ComposerFlags() {
    }
}
