/*
 * Chooses the registerReceiver overload by SDK level: from 33 up the flags are passed, below they
 * are dropped. The scheduler argument is null in both, so onReceive runs on the main thread, and
 * the sticky intent the filter matches, if any, is returned.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/** Registers a receiver, passing the export flags on platforms that take them (API 33+). */
public final class ReceiverCompat {
    private ReceiverCompat() {
    }

    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter,
            String permission, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, permission, null, flags);
        }
        return context.registerReceiver(receiver, filter, permission, null);
    }
}
