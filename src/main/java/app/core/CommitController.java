/*
 * Works as a singleton Callable that, once service and a resource id are set, reads the raw
 * resource into a byte array and caches it in keyData. load is synchronized, so concurrent callers
 * trigger at most one read. The volatile field lets other threads see the finished array. call
 * reports the byte count to whoever submitted it.
 */
package app.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Loads the Traditional/Simplified conversion table (raw resource conversionTableResId) on a pool
 * thread at service start. The table holds one big-endian 16-bit character per CJK code point from
 * U+4E00 on (0 = unchanged); InputProcessor maps a picked candidate through it when conversion is on.
 */
public final class CommitController implements Callable<Integer> {
    public static final CommitController INSTANCE = new CommitController();

    public Context service;
    public int conversionTableResId;
    /** The conversion table, null until loaded. */
    public volatile byte[] keyData;

    private CommitController() {
    }

    /** Loads the table; answers its size in bytes (0 when it could not be read). */
    @Override
    public Integer call() {
        byte[] table = load();
        return table == null ? 0 : table.length;
    }

    public synchronized byte[] load() {
        // Nothing is read before service and a nonzero resource id are assigned. In that case, or
        // after a failed read, keyData stays null and the next call tries again.
        if (keyData == null && service != null && conversionTableResId != 0) {
            try (InputStream in = service.getResources().openRawResource(conversionTableResId)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                // Copies 1024-byte chunks until read returns -1 at end of stream.
                while ((count = in.read(buffer)) > -1) {
                    out.write(buffer, 0, count);
                }
                keyData = out.toByteArray();
            } catch (IOException e) {
                // The IOException is reported and not rethrown, so keyData stays null and callers
                // see 0 or null.
                ErrorReporter.report(e);
            }
        }
        return keyData;
    }
}
