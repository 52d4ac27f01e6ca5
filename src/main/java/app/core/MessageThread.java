/*
 * A one-shot worker thread: it asks its channel once for the message at url, copies the result
 * into volatile fields and then sets mode.
 */
package app.core;

import android.content.Context;

/**
 * Fetches the current server message once, off the main thread. Mode 0 until the fetch has run,
 * then 1; messageId stays empty and message "null" when the server had nothing.
 */
public final class MessageThread extends Thread {
    public final Context context;
    private final MessageChannels channel;
    private final String url;
    public volatile int mode;
    public volatile String messageId = "";
    public volatile String message = "null";
    public volatile boolean hasStarted;

    public MessageThread(Context context, MessageChannels channel, String url) {
        super("MessageThread");
        this.context = context;
        this.channel = channel;
        this.url = url;
    }

    @Override
    public synchronized void start() {
        // This is set before the thread starts, so callers can tell a fetch that is running but
        // not finished from one that was never started.
        hasStarted = true;
        super.start();
    }

    @Override
    public void run() {
        MessageRecord record = channel.fetch(url);
        if (record != null) {
            message = record.message;
            messageId = record.id;
        }
        // Written last: a thread that reads mode as 1 is guaranteed to see the message fields
        // written before it. If fetch throws, mode stays 0.
        mode = 1;
    }
}
