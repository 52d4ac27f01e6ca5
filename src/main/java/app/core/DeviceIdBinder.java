/*
 * Initialises the device-id provider only when the given info is that provider and has no id yet.
 * Once an id has been read, further calls do nothing.
 */
package app.core;

import android.content.Context;

/** Binds the device-id provider to a context before the data host reads the id. */
public final class DeviceIdBinder {
    private DeviceIdBinder() {
    }

    /** The data host of the service takes the device id. */
    public static void bind(Context context, DeviceInfo info) {
        if (info instanceof DeviceIdProvider && info.deviceId == null) {
            DeviceIdProvider.init(context);
        }
    }
}
