/*
 * Forwards the "events" string from a bundle result with code 2 to the handler; other codes are
 * ignored.
 */
package app.core;

import android.os.Bundle;

public final class EventsBundleListener implements BundleReceiver.Callback {
    public EventChannel.Handler listener;

    @Override
    public final void onResult(int i, Bundle bundle) {
        if(i == 2) {
            String string = bundle.getString("events");
            listener.onEvents(string);
        }
    }
}
