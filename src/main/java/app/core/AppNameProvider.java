/*
 * Reads the app's label from its application info through the package manager and returns it as
 * plain text.
 */
package app.core;

import android.content.Context;

/** The app's label, put before the title of server-message dialogs. */
public class AppNameProvider {
    public String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
