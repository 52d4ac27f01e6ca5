/*
 * A broadcast receiver that reacts only to ringer-mode-changed broadcasts. It tells the
 * KeyEventSender for the receiving context about the change; all other actions are ignored.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/** The service's ringer-mode receiver: tells the key-click sound player the mode changed. */
public final class BroadcastReceiverHelper extends BroadcastReceiver {
    public final Context ime;

    public BroadcastReceiverHelper(Context ime) {
        this.ime = ime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
            KeyEventSender.getInstance(context).onRingerModeChanged();
        }
    }
}
