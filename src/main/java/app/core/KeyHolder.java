/*
 * Holds key bytes and a ready flag.
 */
package app.core;

import java.nio.charset.StandardCharsets;

/** Key material for the keyboard's integrity check: the service sets key (decoded or derived). */
public class KeyHolder {
    public byte[] key;
    public boolean ready;

    public byte[] derive(String source) {
        return source.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * ready is true only when key was set before this call.
     */
    public void init() {
        ready = key != null;
    }
}
