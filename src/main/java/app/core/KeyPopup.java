/*
 * A plain holder whose two fields stay null until assigned.
 */
package app.core;

/** The switcher's key popup: where it is shown and its state. */
public class KeyPopup {
    public PopupHostFactory.Host host;
    public PopupState state;
}
