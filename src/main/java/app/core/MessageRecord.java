/*
 * An immutable pair of strings; either may be empty, since MessageStore returns "" when nothing is
 * stored.
 */
package app.core;

/** One server message: its id and its text. */
public final class MessageRecord {
    public final String id;
    public final String message;

    public MessageRecord(String id, String message) {
        this.id = id;
        this.message = message;
    }
}
