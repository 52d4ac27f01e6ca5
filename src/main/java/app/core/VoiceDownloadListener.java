/*
 * Dialog button listener that first dismisses the dialog and then starts a view intent for the
 * store details page of RECOGNIZER_PACKAGE, so the user can install a recogniser.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** "Download" button of the voice dialog: opens the store page of a speech recogniser app. */
public final class VoiceDownloadListener implements DialogInterface.OnClickListener {
    public static final String RECOGNIZER_PACKAGE = "com.google.android.googlequicksearchbox";
    private final Context context;

    public VoiceDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The context is not required to be an activity, and starting an activity from a
        // non-activity context needs the new-task flag.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + RECOGNIZER_PACKAGE)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
