/*
 * Starts an activity from a context that need not be an activity. The new-task flag is added to
 * the caller's own intent, so that intent object keeps the flag afterwards.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

/** Starts activities from the keyboard service (a new task, as a service needs). */
public final class ActivityLauncher {
    public static final ActivityLauncher instance = new ActivityLauncher();

    public void launch(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
