/*
 * Keeps picked candidates in most-recent-first order and turns them into bytes. load replaces the
 * whole list. learn moves a pick to index 0, but only while learning is enabled and not locked.
 * toBytes writes each entry as little-endian UTF-16 followed by CR LF.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * The learning store: characters picked from the candidates, latest first. Saved as UTF-16LE lines
 * ending in CR LF (dyna.bin), the form InputProcessor.applySettings reads back.
 */
public final class DynaStore {
    public boolean locked = false;
    public boolean enabled = false;
    /** Codes typed since the last pick, cleared when the input empties. */
    public String pending = "";
    public final Vector<String> entries = new Vector<>();

    /** Replaces the store with the given lines; null empties it. */
    public void load(Vector<String> lines) {
        entries.clear();
        if (lines != null) {
            entries.addAll(lines);
        }
    }

    /** A pick moves to the front while learning is on and not locked. */
    public void learn(String pick) {
        if (!enabled || locked || pick == null || pick.isEmpty()) {
            return;
        }
        // remove drops only the first equal entry, so a stored pick moves instead of appearing
        // twice; e.g. [a, b, c] learning c gives [c, a, b].
        entries.remove(pick);
        entries.add(0, pick);
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String line : entries) {
            for (int i = 0; i < line.length(); i++) {
                // Each char is written low byte first, then high byte: "中" (U+4E2D) gives 2D 4E,
                // and the line then ends with 0D 0A.
                out.write(line.charAt(i) & 0xFF);
                out.write(line.charAt(i) >> 8 & 0xFF);
            }
            out.write(13);
            out.write(10);
        }
        return out.toByteArray();
    }
}
