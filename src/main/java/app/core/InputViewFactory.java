/*
 * One method: an implementer builds and returns the keyboard's InputView.
 */
package app.core;

import com.brirerel.inputmethod.InputView;

/** Makes the keyboard's input view (the service's onCreateInputView returns it). */
public interface InputViewFactory {
    InputView createInputView();
}
