/*
 * Encodes a MetricsReport's storage usage as a single message field. The static initializer
 * describes that field as storageMetrics with tag 1, and write adds the report's storageMetrics
 * value under it through the given WriteContext.
 */
package app.core;

import java.io.IOException;
import java.util.HashMap;

public final class StorageMetricsWriter implements ValueWriter {
    public static final StorageMetricsWriter INSTANCE = new StorageMetricsWriter();

    public static final EncodedField storageMetricsEntry;

    static {
        ProtoTagBuilder protoMessage = ProtoTagBuilder.create();
        protoMessage.tag = 1;
        HashMap values = AnnotationMaps.of(ProtoField.class, protoMessage.build());
        storageMetricsEntry = new EncodedField("storageMetrics", MapUtils.unmodifiable(values));
    }

    @Override
    public final void write(Object obj, Object obj2) throws IOException {
        // These casts fail with ClassCastException for other argument types.
        MetricsReport report = (MetricsReport) obj;
        WriteContext writeContext = (WriteContext) obj2;
        StorageUsage storageUsage = report.storageMetrics;
        writeContext.add(storageMetricsEntry, storageUsage);
    }
}
