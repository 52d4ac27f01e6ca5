/*
 * Caches the system Vibrator after init, taking it from the application context so no activity
 * context is held. vibrate checks hasVibrator first, so calls made before init or on hardware
 * without a vibrator do nothing.
 */
package app.core;

import android.content.Context;
import android.os.Vibrator;

/**
 * Hardware the settings and the keyboard feedback depend on. init() binds it to the system's
 * vibrator; until then the device counts as having none.
 */
public final class DeviceFeatures {
    public static final DeviceFeatures INSTANCE = new DeviceFeatures();

    private Vibrator vibrator;

    private DeviceFeatures() {
    }

    public static void init(Context context) {
        INSTANCE.vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public boolean hasVibrator() {
        return vibrator != null && vibrator.hasVibrator();
    }

    public void vibrate(long milliseconds) {
        if (hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }
}
