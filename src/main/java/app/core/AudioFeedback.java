/*
 * Holds keyBytes, set by its user, and data, filled by load. decodeBytes gives a text's UTF-8
 * bytes.
 */
package app.core;

import java.nio.charset.StandardCharsets;

/**
 * The key bytes LatinIME picks from two hidden-string entries in its constructor; load() turns
 * them into the data the dictionary loader hands back (onCreate reads it after load()).
 */
public final class AudioFeedback {
    public byte[] keyBytes;
    public byte[] data;

    /** The bytes of an entry as text (UTF-8). */
    public byte[] decodeBytes(String source) {
        return source.getBytes(StandardCharsets.UTF_8);
    }

    public void load() {
        // Copies rather than shares the array, so a later change to one array does not show in the
        // other; without key bytes, data becomes an empty array rather than null.
        data = keyBytes == null ? new byte[0] : keyBytes.clone();
    }
}
