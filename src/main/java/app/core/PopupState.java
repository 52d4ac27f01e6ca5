/*
 * Plain mutable holder of whether a popup shows and for which key code; it has no logic.
 */
package app.core;

/** Whether a key's popup is open, and for which key code. */
public class PopupState {
    public boolean showing;
    public int keyCode;
}
