/*
 * Builds and launches a view intent for the update link, choosing the store target or the web
 * target by mode.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * The update button of the update and end-of-support dialogs. Mode 0 opens the app's page in the
 * store app; the web actions (mode 1) open the download page in a browser.
 */
public class UpdateAction {
    protected final Context context;
    public final int mode;

    public UpdateAction(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public String getButtonText() {
        // Any mode other than 0 takes the web branch, not only mode 1; startUpdate makes the same
        // choice.
        return context.getString(mode == 0 ? R.string.update_btn_store : R.string.update_btn_web);
    }

    public void startUpdate() {
        Uri uri = mode == 0
                ? Uri.parse("market://details?id=" + context.getPackageName())
                : Uri.parse(context.getString(R.string.update_web_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.util.Log.w("UpdateAction", "No activity for " + uri);
        }
    }
}
