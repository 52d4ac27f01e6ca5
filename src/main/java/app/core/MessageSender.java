/*
 * A single handler bound to the main looper, so handleMessage always runs on the main thread;
 * primaryValue and secondaryValue are meant to be read there.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler the keyboard posts gesture results to (message 3 carries a Payload); it
 * keeps the last payload's two values.
 */
public final class MessageSender extends Handler {
    public static final MessageSender instance = new MessageSender();

    public Object primaryValue;
    public Object secondaryValue;

    private MessageSender() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value, or an obj that is not a Payload, is ignored and leaves the stored
        // values unchanged.
        if (msg.what == 3 && msg.obj instanceof Payload) {
            Payload payload = (Payload) msg.obj;
            primaryValue = payload.first;
            secondaryValue = payload.second;
        }
    }

    public static final class Payload {
        public final Object first;
        public final Object second;

        public Payload(Object first, Object second) {
            this.first = first;
            this.second = second;
        }
    }
}
