// STAND-IN for the message/update server (not in this tree): serves only what a test or try hands it.
package app.core;

import android.content.Context;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * STAND-IN for the keyboard's message/update server. The real server cannot be had; this channel
 * serves only what a test or a try hands it: postMessage() queues a server message (fetched by
 * MessageThread and shown as a dialog on the next key), postNotice() queues a notice as JSON
 * ({"title":..,"message":..,"blocking":..}, taken into NoticePreferences and shown when the
 * keyboard starts). Nothing in src/main fills the queues, and nothing is sent over the network.
 */
public final class MessageChannels {
    private static final ConcurrentLinkedQueue<MessageRecord> MESSAGES = new ConcurrentLinkedQueue<>();
    private static final ConcurrentLinkedQueue<String> NOTICES = new ConcurrentLinkedQueue<>();

    public final Context context;

    private MessageChannels(Context context) {
        this.context = context;
    }

    public static MessageChannels create(Context context, Object appConfig) {
        return new MessageChannels(context);
    }

    public static void postMessage(MessageRecord record) {
        MESSAGES.add(record);
    }

    public static void postNotice(String json) {
        NOTICES.add(json);
    }

    /** The next notice waiting, or null. */
    public static String pollNotice() {
        return NOTICES.poll();
    }

    /** The next message waiting for this URL's client, or null when the server has none. */
    public MessageRecord fetch(String url) {
        return MESSAGES.poll();
    }
}
