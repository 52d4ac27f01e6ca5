/*
 * Holds only the callback interface through which the update check asks for its dialog.
 */
package app.core;

/** Callbacks of the update check. */
public final class UpdateChecker {
    private UpdateChecker() {
    }

    public interface Listener {
        void showUpdateDialog(String message, String versionName);
    }
}
