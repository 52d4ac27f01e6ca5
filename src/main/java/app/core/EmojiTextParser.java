package app.core;

import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Scans a UTF-16LE table in rawBytes where each line holds three key chars, a tab, then the value
 * char; matched values are appended to emojiRuns.
 */
public final class EmojiTextParser {
    public int startIndex = 0;
    public boolean pendingFlush = false;
    public int matchCount = 0;
    public int[] counters;
    public boolean pendingBreak = false;
    public boolean inEmojiRun = false;
    public boolean skipGlyphCheck = false;
    public int[] tempOffsets = new int[3];
    public final Character[] emojiChars = new Character[]{
            '`', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '-', '=',
            'Q', 'W', 'E', 'R', 'T', 'Y', 'U', 'I', 'O', 'P', '[', ']', '\\',
            'A', 'S', 'D', 'F', 'G', 'H', 'J', 'K', 'L', ';', '\'',
            'Z', 'X', 'C', 'V', 'B', 'N', 'M', ',', '.', '/', '☆', '★'
    };
    public Vector emojiRuns;

    public byte[] rawBytes;
    public byte[] textData;
    public long textLength;
    public int[] charOffsets;
    public EmojiHost host;
    public TextRenderer renderer;
    public long bufferPosition;
    public OutputStage outputStage;
    public int mode = 0;

    /**
     * Writes every buffered line as UTF-16LE, two bytes per char with the low byte first, followed
     * by the single bytes 13 and 10. For example "A" becomes 41 00 0D 0A.
     */
    public final void flushOutput() {
        Vector lines = (Vector) outputStage.buffer.lines;
        int count = lines.size();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            String line = (String) lines.elementAt(i);
            int len = line.length();
            byte[] data = new byte[len * 2];
            for (int j = 0; j < len; j++) {
                int lo = line.charAt(j) & 0xFF;
                int hi = (line.charAt(j) & 0xFF00) >> 8;
                data[j * 2] = (byte) lo;
                data[j * 2 + 1] = (byte) hi;
            }
            try {
                baos.write(data);
                baos.write(13);
                baos.write(10);

            } catch (IOException e) {
                // A write failure is only logged, and the remaining lines are still written.
                e.printStackTrace();
            }
        }
        outputStage.sink.write(baos.toByteArray());
    }

    // Collects the character after the tab on each line whose key char at the given column matches
    public final void scanEmojiRuns(int col, int offset) {
        startIndex = 0;
        if (offset == 0) {
            int idx = 0;
            // Only the first 47 entries are searched, so '☆' and '★' never match. An unknown col
            // leaves idx at 47 and reads charOffsets[47].
            while (idx < 47) {
                // The Character is unboxed, so its char code is compared with col.
                if (emojiChars[idx] == col) break;
                idx++;
            }
            startIndex = charOffsets[idx];
        }
        int i = startIndex;
        boolean afterBreak = false;

        while (i < textLength) {
            // CR LF: skip both UTF-16LE chars
            if (rawBytes[i] == 13 && rawBytes[i + 2] == 10) {
                i += 4;
                afterBreak = true;
                continue;
            }
            // Only the low byte of each key char is compared. A true result means a surrogate pair
            // was collected, and the extra 2 bytes skip its low half.
            if (afterBreak && rawBytes[i + offset * 2] == col && rawBytes[i + 6] == 9 && isEmojiAt(i, 8))
                i += 2;
            afterBreak = false;
            i += 2;
        }
    }

    // Scans the table for lines whose key chars match and collects the character after the tab
    public final void scanMatches(int col, int row, int state, boolean useCache) {
        startIndex = 0;
        // If we have a cache hint, find the starting offset for the given column
        if (useCache) {
            int idx = 0;
            while (idx < 47) {
                if (emojiChars[idx] == col) break;
                idx++;
            }
            startIndex = charOffsets[idx];
        }
        int i = startIndex;
        boolean afterBreak = false;

        while (i < textLength) {
            // CR LF: skip both UTF-16LE chars
            if (rawBytes[i] == 13 && rawBytes[i + 2] == 10) {
                i += 4;
                afterBreak = true;
                continue;
            }
            // state picks which two key chars must match. 0 uses chars 1 and 2, 1 uses chars 0 and
            // 2, and 2 uses chars 0 and 1. Any other state collects nothing.
            if (afterBreak) {
                if (state == 0) {
                    if (rawBytes[i + 2] == col && rawBytes[i + 4] == row && rawBytes[i + 6] == 9 && isEmojiAt(i, 8))
                        i += 2;
                } else if (state == 1) {
                    if (rawBytes[i] == col && rawBytes[i + 4] == row && rawBytes[i + 6] == 9 && isEmojiAt(i, 8))
                        i += 2;
                } else if (state == 2) {
                    if (rawBytes[i] == col && rawBytes[i + 2] == row && rawBytes[i + 6] == 9 && isEmojiAt(i, 8))
                        i += 2;
                }
            }
            afterBreak = false;
            i += 2;
        }
    }

    // Decodes a UTF-16LE character at the given byte offset.
    // A high surrogate is collected only if it forms a pair the default paint can draw;
    // any other character is collected as is, or mapped through EmojiLookup.
    // With skipGlyphCheck set nothing is collected.
    public final boolean isEmojiAt(int pos, int offset) {
        // Little-endian: the bytes 3D D8 decode to 0xD83D.
        char ch = (char) ((rawBytes[pos + offset + 1] & 0xFF) << 8 | rawBytes[pos + offset] & 0xFF);

        // High surrogate — check if the paint can display the pair
        if (!skipGlyphCheck && '\uD800' <= ch && '\uDBFF' >= ch) {
            char lo = (char) ((rawBytes[pos + offset + 3] & 0xFF) << 8 | rawBytes[pos + offset + 2] & 0xFF);
            if ('\uD800' <= ch && '\uDBFF' >= ch && '\uDC00' <= lo && '\uDFFF' >= lo) {
                String pair = "" + ch + lo;
                Paint paint = new Paint();
                boolean hasGlyph;
                try {
                    hasGlyph = paint.hasGlyph(pair);
                } catch (NoSuchMethodError e) {
                    // Without hasGlyph, compare the width against a non-character
                    hasGlyph = paint.measureText(pair) > paint.measureText("\ufffe");
                }
                if (hasGlyph) {
                    emojiRuns.addElement("" + ch + lo);
                    return true;
                }
            }
            // A high surrogate not followed by a low one, or one without a glyph, adds nothing.
            return false;
        }

        if (skipGlyphCheck) {
            return false;
        }

        // An empty lookup result keeps the char as is; otherwise the mapped string replaces it.
        String binaryValue = EmojiLookup.table.lookup(ch);
        if (binaryValue.isEmpty()) {
            emojiRuns.addElement("" + ch);
        } else {
            emojiRuns.addElement(binaryValue + "");
        }
        // Returns false because only one UTF-16 unit was consumed.
        return false;
    }

    public final boolean loadResource(int type) {
        boolean ok = true;
        if (!((InputProcessor) host).wordPredictionEnabled) {
            if (type == 0) {
                ((InputProcessor) host).primaryIme.getResources().openRawResource(RawRes.smcanutc);
            } else if (type == 1) {
                ((InputProcessor) host).primaryIme.getResources().openRawResource(RawRes.smzhuyinutc);
            }
        } else {
            ((InputProcessor) host).primaryIme.getResources().openRawResource(RawRes.smpth_ugb);
        }

        // Only the smcanutc table is read into textData
        InputStream is = ((InputProcessor) host).primaryIme.getResources().openRawResource(RawRes.smcanutc);
        ByteArrayOutputStream textbuffer = new ByteArrayOutputStream();
        int cnt = 0;
        byte[] temp = new byte[1024];
        try {
            // Reads the stream to its end in 1 KB chunks; read returns -1 at end of stream.
            cnt = is.read(temp);
            while (cnt > -1) {
                textbuffer.write(temp, 0, cnt);
                cnt = is.read(temp);
            }

            textData = textbuffer.toByteArray();
        } catch (IOException e) {

            e.printStackTrace();
            textData = null;
        }

        // Returns false only when reading failed; ok itself never changes.
        if (textData == null) return false;

        return ok;
    }

    public final void clearRuns() {
        if (emojiRuns != null) {
            emojiRuns.clear();
        }
    }

    public final void reset() {
        matchCount = 0;
        startIndex = 0;
        // The array is replaced rather than cleared, so a reference obtained earlier keeps its old
        // values.
        tempOffsets = new int[3];
        // counters must already hold at least five entries, since it is never allocated here.
        for (int i = 0; i < 5; i++) {
            counters[i] = 0;
        }
    }

    public interface EmojiHost {

    }

    /**
     * Single shared instance; all scanning state lives in its public fields.
     */
    public static final EmojiTextParser INSTANCE = new EmojiTextParser();
}
