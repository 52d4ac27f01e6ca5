/*
 * Acts as a process-wide singleton of public mutable fields that callers set and read directly; it
 * has no methods of its own. The nested Listener interface states what the service must offer for
 * dialogs: taking a built dialog, showing a message, reporting visibility and dismissing.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Holds what the Chinese engine needs to show server messages in the keyboard window: the context,
 * the dialog host, the app-name source and the message thread (null until a message check starts
 * one). One instance per process.
 */
public final class DialogController {
    public static final DialogController INSTANCE = new DialogController();

    public Context mContext;
    public DialogHost dialogHost;
    public AppNameProvider appNameProvider;
    public MessageThread messageThread;
    /** The editor the last dialog was raised for; cleared when input finishes. */
    public Object target;
    public Object current;

    private DialogController() {
    }

    /** What the keyboard service does with the dialogs of the keyboard window. */
    public interface Listener {
        void onDialogReady(AlertDialog dialog);

        void showMessageDialog(String message);

        boolean isDialogShowing();

        void dismiss();
    }
}
