/*
 * Declares the one callback toolbar items use: the host receives each tapped action through
 * handleFunctionKey.
 */
package app.core;

/** The toolbar's host (the keyboard service), which carries out the items' actions. */
public final class ToolbarListener {
    private ToolbarListener() {}

    public interface Listener {
        void handleFunctionKey(ToolbarKey.Action functionKey);
    }
}
