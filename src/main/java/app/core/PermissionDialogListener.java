/*
 * Opens the system's app-details screen for this app. The dialog closes on its own when its button
 * is pressed.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Positive button of a permission explanation: opens the app's system settings page, where the
 * permission can be granted.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    private final Context context;

    public PermissionDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uri.fromParts builds a package: URI from the context's own package name, which the
        // details screen uses to choose the app to show.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
