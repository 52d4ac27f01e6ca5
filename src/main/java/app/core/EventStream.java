package app.core;

/** The buffer size the keyboard's streams observe on the main thread with (rxjava's default, 128 unless rx3.buffer-size says otherwise). */
public final class EventStream {
    public static final int BUFFER_SIZE = Math.max(1, Integer.getInteger("rx3.buffer-size", 128));

    private EventStream() {
    }

    public static final int bufferSize = BUFFER_SIZE;
}
