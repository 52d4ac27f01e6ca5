/*
 * Sets the notice's shown flag and closes the dialog. Unlike NoticeConfirmListener, it never
 * touches the notice's store, so the stored notice remains.
 */
package app.core;

import android.content.DialogInterface;

/** The notice's cancel button: not shown again this session, kept for the next. */
public final class NoticeCancelListener implements DialogInterface.OnClickListener {
    private final StartupNotice notice;

    public NoticeCancelListener(StartupNotice notice) {
        this.notice = notice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        notice.shown = true;
        dialog.dismiss();
    }
}
