package app.core;

import android.content.Context;

/** Written from LatinIME's calls (issue 3). */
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
