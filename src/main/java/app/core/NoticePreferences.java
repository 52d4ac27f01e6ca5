/*
 * Keeps the server notice as JSON, along with the time it was last shown, in the private
 * preference file notice_prefs. Each get creates a new wrapper around the given context.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * The notice the message server last sent, as JSON ({"title":..,"message":..,"blocking":..});
 * empty when there is none. Reading it first takes in any notice waiting at the message channel.
 */
public final class NoticePreferences {
    private static final String KEY_NOTICE_JSON = "notice_json";
    private static final String KEY_SHOWN_AT = "notice_shown_at";

    private final Context context;

    private NoticePreferences(Context context) {
        this.context = context;
    }

    // Read when used: the keyboard service builds this before its context is attached.
    private SharedPreferences prefs() {
        return context.getSharedPreferences("notice_prefs", Context.MODE_PRIVATE);
    }

    public static NoticePreferences get(Context context) {
        return new NoticePreferences(context);
    }

    public Flow<String> noticeJson() {
        // A notice pending at the channel is stored first. apply updates memory at once, so the
        // read below already returns it.
        String pending = MessageChannels.pollNotice();
        if (pending != null) {
            setNoticeJson(pending);
        }
        // The value is read when noticeJson is called, not when the flow is collected. The flow
        // emits that one string and completes; with nothing stored it emits "".
        return FlowKt.flowOf(prefs().getString(KEY_NOTICE_JSON, ""));
    }

    public void setNoticeJson(String json) {
        prefs().edit().putString(KEY_NOTICE_JSON, json).apply();
    }

    public void clear() {
        // Removes only the JSON; the shown-at time stays.
        prefs().edit().remove(KEY_NOTICE_JSON).apply();
    }

    /** Records when the stored notice was last put on screen. */
    public void prepare(Context context) {
        // Stores wall-clock milliseconds since the epoch, replacing any earlier time.
        prefs().edit().putLong(KEY_SHOWN_AT, System.currentTimeMillis()).apply();
    }
}
