/*
 * Adds dialog-facing names to UpdateAction: getLabel forwards to getButtonText, and launch
 * forwards to startUpdate.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The update-notice dialog's update button (LatinIME.showUpdateNotice): an UpdateAction that also
 * tells whether some app can take its link.
 */
public class UpdateHandler extends UpdateAction {
    public UpdateHandler(Context context, int mode) {
        super(context, mode);
    }

    public String getLabel() {
        return getButtonText();
    }

    /** True when an installed app can open the store page (mode 0). */
    public boolean isAvailable() {
        // Any mode other than 0 returns false without a lookup.
        if (mode != 0) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // resolveActivity returns null when no installed app handles the market link.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public void launch() {
        startUpdate();
    }
}
