/*
 * Callback a registration presenter notifies; in the shown code only onIdle is called, after the
 * server's answer is shown.
 */
package app.core;

/**
 * Hears the outcome of a registration (callers of the receipt also name it KeyboardListener).
 */
public interface RegistrationCallback {
    void onKeyboardSelected(String keyboardName, int keyboardType);

    void onKeyCode(String keyCode);

    /** The request is answered and nothing runs any more. */
    void onIdle();

    String getName();
}
