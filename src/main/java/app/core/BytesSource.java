/*
 * Serves an in-memory byte array as a data source. asFlow copies the array into a fresh
 * BytesBuffer, wraps that buffer in a BufferFlow on the options' dispatcher, and returns it as a
 * CachedFlow tagged with MEMORY origin. Factory builds one source per array and ignores
 * dataParams.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class BytesSource implements DataSource {
    public final byte[] data;
    public final LoadOptions options;

    public static final class Factory implements DataSource.Factory<byte[]> {
        @Override
        public DataSource create(byte[] data, LoadOptions options, DataParams dataParams) {
            return new BytesSource(data, options);
        }
    }

    public BytesSource(byte[] data, LoadOptions options) {
        this.data = data;
        this.options = options;
    }

    @Override
    public Object asFlow(Continuation<? super DataResult> continuation) {
        BytesBuffer buffer = new BytesBuffer();
        // If data is null, this throws before anything is written or wrapped.
        Intrinsics.checkNotNullParameter(data, "source");
        buffer.write(data, 0, data.length);
        BufferFlow flow = new BufferFlow(buffer, options.dispatcher, null);
        return new CachedFlow(flow, null, DataOrigin.MEMORY);
    }
}
