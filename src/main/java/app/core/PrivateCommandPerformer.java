/*
 * Single-method interface that sends an action string with a Bundle and answers a boolean.
 */
package app.core;

import android.os.Bundle;

/** Sends a private command to the editor (an input connection does it). */
public interface PrivateCommandPerformer {
    boolean performPrivateCommand(String action, Bundle data);
}
