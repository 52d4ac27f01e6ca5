/*
 * A concrete view state that adds nothing to ViewStateBase beyond its constructor.
 */
package app.core;

public final class ViewStateHolder extends ViewStateBase {
    public ViewStateHolder(ViewStateSource source) {
        super(source);
    }
}
