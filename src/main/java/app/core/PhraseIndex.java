/*
 * Reads the follower characters of one key character directly from the raw index bytes, using the
 * precomputed offset table.
 */
package app.core;

/**
 * The association index (ub5_aso_no_code2_bin / ugbaso1910): after a two-byte header, lines of a
 * UTF-16LE key character followed by the characters that may follow it, each line ending in CR LF.
 * offsets[high][low] is the byte offset of the entry of the key whose bytes are low, high.
 */
public final class PhraseIndex {
    public byte[] data;
    public int[][] offsets;

    /** The characters that follow key, or "" when the index has no entry for it. */
    public String lookup(char key) {
        // The row is chosen by the high byte and the column by the low byte, so 'A' (0x0041) uses
        // offsets[0][0x41]. A missing table, a missing row or an offset of 0 means there is no
        // entry.
        int[] row = offsets == null ? null : offsets[key >> 8 & 0xFF];
        if (row == null || row[key & 0xFF] == 0) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = row[key & 0xFF]; i + 1 < data.length; i += 2) {
            // Little-endian: the bytes 0x42, 0x00 give 'B'.
            char ch = (char) (((data[i + 1] & 0xFF) << 8) + (data[i] & 0xFF));
            // Stops at a CR character (bytes 0x0D, 0x00) or at the raw bytes 0x0D, 0x0A. The end
            // of data also ends the line, and a trailing odd byte is skipped.
            if (ch == '\r' || (data[i] == 13 && data[i + 1] == 10)) {
                break;
            }
            out.append(ch);
        }
        return out.toString();
    }
}
