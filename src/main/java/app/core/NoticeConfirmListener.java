/*
 * Sets the notice's shown flag. When the blocking flag was true, it also clears the notice's store
 * so the stored JSON is removed, and then it closes the dialog.
 */
package app.core;

import android.content.DialogInterface;

/** The notice's OK button: the notice counts as shown; a blocking one is dropped for good. */
public final class NoticeConfirmListener implements DialogInterface.OnClickListener {
    private final StartupNotice notice;
    /**
     * Fixed when the listener is built, not read from the notice at click time.
     */
    private final boolean blocking;

    public NoticeConfirmListener(StartupNotice notice, boolean blocking) {
        this.notice = notice;
        this.blocking = blocking;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        notice.shown = true;
        if (blocking) {
            notice.store.clear();
        }
        dialog.dismiss();
    }
}
