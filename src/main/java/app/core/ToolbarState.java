/*
 * An immutable pair of flags handed to the toolbar after a keyboard is set; both are fixed at
 * construction.
 */
package app.core;

/**
 * What the toolbar shows after a keyboard is set: restricted is true when the keyboard's checks did
 * not all pass; tradSimOn is the traditional/simplified key's state.
 */
public final class ToolbarState {
    public final boolean restricted;
    public final boolean tradSimOn;

    public ToolbarState(boolean restricted, boolean tradSimOn) {
        this.restricted = restricted;
        this.tradSimOn = tradSimOn;
    }
}
