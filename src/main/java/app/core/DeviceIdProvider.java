/*
 * Acts as a singleton DeviceInfo that reads Settings.Secure.ANDROID_ID on the first call after
 * init and caches it in deviceId. call is synchronized, so concurrent callers read the setting
 * once, and before init it returns null. init prefers the application context and falls back to
 * the given context when that is null.
 */
package app.core;

import android.content.Context;
import android.provider.Settings;
import java.util.concurrent.Callable;

/** The device id the data host reports, read on demand. */
public final class DeviceIdProvider extends DeviceInfo implements Callable<String> {
    private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();
    private Context context;

    public static DeviceIdProvider getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The device id: the Android id of this device for this app. */
    @Override
    public synchronized String call() {
        if (deviceId == null && context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
}
