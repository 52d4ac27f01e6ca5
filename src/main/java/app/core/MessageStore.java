/*
 * Persists one MessageRecord under two keys in the private preference file message_store. Every
 * get creates a new wrapper, but the platform hands out one SharedPreferences object per file
 * name, so all wrappers see the same data.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/** The last server message the keyboard stored (id and text); an empty id when there is none. */
public final class MessageStore {
    private static final String KEY_ID = "message_id";
    private static final String KEY_MESSAGE = "message_text";

    private final SharedPreferences prefs;

    private MessageStore(Context context) {
        this.prefs = context.getSharedPreferences("message_store", Context.MODE_PRIVATE);
    }

    public static MessageStore get(Context context) {
        return new MessageStore(context);
    }

    public MessageRecord latest() {
        // Missing keys read as "", so when nothing is stored the record is ("", "").
        return new MessageRecord(prefs.getString(KEY_ID, ""), prefs.getString(KEY_MESSAGE, ""));
    }

    /** The stored record, read each time the source is asked. */
    public ValueSource<MessageRecord> observeLatest() {
        return new ValueSource<MessageRecord>() {
            @Override
            public MessageRecord get() {
                return latest();
            }
        };
    }

    public void save(MessageRecord record) {
        // apply updates the in-memory values at once, so a following latest() already sees the new
        // record, and writes the file in the background. Each save overwrites the previous record.
        prefs.edit().putString(KEY_ID, record.id).putString(KEY_MESSAGE, record.message).apply();
    }
}
