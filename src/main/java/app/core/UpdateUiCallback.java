/*
 * Interface with a single refresh call, run after the keyboard's saved frame has changed.
 */
package app.core;

/** Refreshes the keyboard after its saved frame changed. */
public interface UpdateUiCallback extends UpdateUi {
    void refresh();
}
