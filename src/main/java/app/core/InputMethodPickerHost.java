/*
 * A callback for showing the system picker, reporting with a boolean whether it appeared.
 */
package app.core;

/** Shows the system's input method picker; true when it was shown. */
public interface InputMethodPickerHost {
    boolean showInputMethodPicker();
}
