package app.core;

import android.content.Context;
import android.content.Intent;

/** Written from LatinIME's calls (issue 3). */
public final class ActivityLauncher {
    public static final ActivityLauncher instance = new ActivityLauncher();

    public void launch(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
