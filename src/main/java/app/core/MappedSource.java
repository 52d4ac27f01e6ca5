/*
 * Reads the record again on every get and returns one of its fields; a null record gives ""
 * instead of null.
 */
package app.core;

/** One field of the message record a source gives: 2 is its id, any other field its text. */
public final class MappedSource implements ValueSource<Object> {
    private final ValueSource<MessageRecord> source;
    private final int field;

    public MappedSource(ValueSource<MessageRecord> source, int field) {
        this.source = source;
        this.field = field;
    }

    @Override
    public Object get() {
        MessageRecord record = source.get();
        if (record == null) {
            return "";
        }
        // For example, field 2 returns record.id, while 0, 1 or any other value returns
        // record.message.
        return field == 2 ? record.id : record.message;
    }
}
