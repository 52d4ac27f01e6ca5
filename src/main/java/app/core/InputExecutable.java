/*
 * An InputConnection that also exposes a parameterless execute action.
 */
package app.core;

import android.view.inputmethod.InputConnection;

public interface InputExecutable extends InputConnection {
    void execute();
}
