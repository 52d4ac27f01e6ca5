/*
 * A lazily created, synchronized singleton whose only work is to log how many permissions in a
 * request were granted.
 */
package app.core;

import android.content.Context;
import android.util.Log;

/**
 * Receives the permission results of the settings screens (callers also name it
 * core.PermissionsManager). One instance serves the whole application.
 */
public final class PermissionsManager {
    private static PermissionsManager instance;

    private PermissionsManager() {
    }

    /**
     * The context is not kept. The first call creates the instance, and later calls return that
     * same instance.
     */
    public static synchronized PermissionsManager get(Context context) {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        int granted = 0;
        for (int result : grantResults) {
            if (result == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                granted++;
            }
        }
        // For example, request 7 with one grant and one denial logs "request 7: 1 of 2 granted";
        // an empty array logs "0 of 0".
        Log.i("PermissionsManager", "request " + requestCode + ": " + granted + " of "
                + grantResults.length + " granted");
    }
}
