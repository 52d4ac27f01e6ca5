/*
 * Marks the message that a MessageThread fetched as seen, by writing it to MessageStore when the
 * dialog's button is pressed.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The server message dialog's OK button: stores the message as the latest one seen, so the
 * message check (InputProcessor.handleCharacterEvent) does not show it again, and closes the dialog.
 */
public final class MessageSeenListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final MessageThread thread;

    public MessageSeenListener(Context context, MessageThread thread) {
        this.context = context;
        this.thread = thread;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads the thread's id and text at click time. Saving them makes MessageStore.latest
        // return this message, which is how the check recognizes it as already seen. apply writes
        // the file in the background.
        MessageStore.get(context).save(new MessageRecord(thread.messageId, thread.message));
        dialog.dismiss();
    }
}
