/*
 * Pairs a holder of pending lines with a byte sink. lines is typed Object but starts as a Vector
 * of strings, so readers must cast it.
 */
package app.core;

import java.util.Vector;

/** Lines waiting to be written (buffer) and where EmojiTextParser.flushOutput writes them (sink). */
public final class OutputStage {
    public final Buffer buffer = new Buffer();
    public Sink sink;

    public static final class Buffer {
        public Object lines = new Vector<String>();
    }

    public interface Sink {
        void write(byte[] data);
    }
}
