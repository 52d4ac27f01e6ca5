/*
 * Reads from a source while copying every byte read into a buffered output. A read error aborts
 * through the handler. End of stream closes the output. close aborts the handler only if neither
 * has happened and HttpUtil.discard returns false. The wrapped source is closed on every close
 * call.
 */
package app.core;

import java.io.IOException;

public final class TimeoutSource implements ByteSource {
    /**
     * closed makes the abort or the output close happen at most once across read and close.
     */
    public boolean closed;
    public final BufferedInput source;
    public final HttpCache.Writer timeoutHandler;
    public final BufferedOutput buffer;

    public TimeoutSource(BufferedInput source, HttpCache.Writer timeoutHandler, BufferedOutput buffer) {
        this.source = source;
        this.timeoutHandler = timeoutHandler;
        this.buffer = buffer;
    }

    @Override
    public final SourceTimeout timeout() {
        return this.source.timeout();
    }

    @Override
    public final void close() throws IOException {
        if (!closed && !HttpUtil.discard(this)) {
            closed = true;
            timeoutHandler.abort();
        }
        source.close();
    }

    @Override
    public final long read(SegmentBuffer sink, long byteCount) throws IOException {
        NullChecks.checkNotNullParameter(sink, "sink");
        long bytesRead;
        try {
            bytesRead = source.read(sink, byteCount);
        } catch (IOException e) {
            if (!closed) {
                closed = true;
                timeoutHandler.abort();
            }
            throw e;
        }
        BufferedOutput output = buffer;
        if (bytesRead == -1) {
            if (!closed) {
                closed = true;
                output.close();
            }
            return -1L;
        }
        long sinkSize = sink.size;
        // The bytes just read sit at the end of sink, so copying starts at size minus bytesRead.
        // For example, sink size 120 after reading 20 copies offsets 100 through 119.
        sink.copyTo(output.buffer, sinkSize - bytesRead, bytesRead);
        // Only complete segments are emitted on each read; a partial tail waits for later reads or
        // the close.
        output.emitCompleteSegments();
        return bytesRead;
    }
}
