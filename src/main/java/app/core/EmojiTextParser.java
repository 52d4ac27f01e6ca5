package app.core;

import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Scans the UTF-16LE code table (table) where each line holds three key chars, a tab, then the value
 * char; matched values are appended to candidates.
 */
public final class EmojiTextParser {
    public int searchStart = 0;
    public boolean pendingFlush = false;
    public int codeCount = 0;
    public int[] inputCodes;
    public boolean pendingBreak = false;
    public boolean inEmojiRun = false;
    public boolean skipGlyphCheck = false;
    public int[] wildcardFlags = new int[3];
    public final Character[] radicals = new Character[]{
            '`', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '-', '=',
            'Q', 'W', 'E', 'R', 'T', 'Y', 'U', 'I', 'O', 'P', '[', ']', '\\',
            'A', 'S', 'D', 'F', 'G', 'H', 'J', 'K', 'L', ';', '\'',
            'Z', 'X', 'C', 'V', 'B', 'N', 'M', ',', '.', '/', '☆', '★'
    };
    public Vector candidates = new Vector();
    /** Codes typed so far (codeCount of them) and the end of the table range they match. */
    public long searchEnd;
    public boolean suppressCandidates = false;
    public boolean dynaLocked = false;
    public boolean dynaEnabled = false;
    public int shiftMode = 0;
    /** The learning store: picks are kept here and written to dyna.bin by sync(). */
    public final DynaStore dynaStore = new DynaStore();
    /** Suggestions of the association segments (associationTable, read from smcanutc). */
    public final SuggestionCache associationCache = new SuggestionCache();
    public Vector candidateList;
    public Vector<Object> history;
    public int tableMode = 0;
    /** Hard-keyboard input (settings bit 0x2), whether the table of tableMode is loaded, and the cursor in the code. */
    public boolean hardKeyboard = false;
    public boolean loaded = false;
    public int cursor = 0;
    public PhraseTable phraseTable;
    public boolean composing = false;
    public boolean selecting = false;

    public byte[] table;
    public byte[] associationTable;
    public int tableLength;
    public int[] radicalOffsets;
    public EmojiHost engine;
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
    public final void matchWildcard(int col, int offset) {
        searchStart = 0;
        if (offset == 0) {
            int idx = 0;
            // Only the first 47 entries are searched, so '☆' and '★' never match. An unknown col
            // leaves idx at 47 and reads radicalOffsets[47].
            while (idx < 47) {
                // The Character is unboxed, so its char code is compared with col.
                if (radicals[idx] == col) break;
                idx++;
            }
            searchStart = radicalOffsets[idx];
        }
        int i = searchStart;
        boolean afterBreak = false;

        while (i < tableLength) {
            // CR LF: skip both UTF-16LE chars
            if (table[i] == 13 && table[i + 2] == 10) {
                i += 4;
                afterBreak = true;
                continue;
            }
            // Only the low byte of each key char is compared. A true result means a surrogate pair
            // was collected, and the extra 2 bytes skip its low half.
            if (afterBreak && table[i + offset * 2] == col && table[i + 6] == 9 && collect(i, 8))
                i += 2;
            afterBreak = false;
            i += 2;
        }
    }

    // Scans the table for lines whose key chars match and collects the character after the tab
    public final void matchPair(int col, int row, int state, boolean useCache) {
        searchStart = 0;
        // If we have a cache hint, find the starting offset for the given column
        if (useCache) {
            int idx = 0;
            while (idx < 47) {
                if (radicals[idx] == col) break;
                idx++;
            }
            searchStart = radicalOffsets[idx];
        }
        int i = searchStart;
        boolean afterBreak = false;

        while (i < tableLength) {
            // CR LF: skip both UTF-16LE chars
            if (table[i] == 13 && table[i + 2] == 10) {
                i += 4;
                afterBreak = true;
                continue;
            }
            // state picks which two key chars must match. 0 uses chars 1 and 2, 1 uses chars 0 and
            // 2, and 2 uses chars 0 and 1. Any other state collects nothing.
            if (afterBreak) {
                if (state == 0) {
                    if (table[i + 2] == col && table[i + 4] == row && table[i + 6] == 9 && collect(i, 8))
                        i += 2;
                } else if (state == 1) {
                    if (table[i] == col && table[i + 4] == row && table[i + 6] == 9 && collect(i, 8))
                        i += 2;
                } else if (state == 2) {
                    if (table[i] == col && table[i + 2] == row && table[i + 6] == 9 && collect(i, 8))
                        i += 2;
                }
            }
            afterBreak = false;
            i += 2;
        }
    }

    // Decodes a UTF-16LE character at the given byte offset.
    // A high surrogate is collected only if it forms a pair the default paint can draw;
    // any other character is collected as is, or mapped through CharMapper.
    // With skipGlyphCheck set nothing is collected.
    public final boolean collect(int pos, int offset) {
        // Little-endian: the bytes 3D D8 decode to 0xD83D.
        char ch = (char) ((table[pos + offset + 1] & 0xFF) << 8 | table[pos + offset] & 0xFF);

        // High surrogate — check if the paint can display the pair
        if (!skipGlyphCheck && '\uD800' <= ch && '\uDBFF' >= ch) {
            char lo = (char) ((table[pos + offset + 3] & 0xFF) << 8 | table[pos + offset + 2] & 0xFF);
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
                    candidates.addElement("" + ch + lo);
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
        String mapped = CharMapper.INSTANCE.map(ch);
        if (mapped.isEmpty()) {
            candidates.addElement("" + ch);
        } else {
            candidates.addElement(mapped + "");
        }
        // Returns false because only one UTF-16 unit was consumed.
        return false;
    }

    public final boolean loadResource(int type) {
        boolean ok = true;
        InputStream is = null;
        if (!((InputProcessor) engine).wordPredictionEnabled) {
            if (type == 0) {
                is = ((InputProcessor) engine).primaryIme.getResources().openRawResource(R.raw.smcanutc);
            } else if (type == 1) {
                is = ((InputProcessor) engine).primaryIme.getResources().openRawResource(R.raw.smzhuyinutc);
            }
        } else {
            is = ((InputProcessor) engine).primaryIme.getResources().openRawResource(R.raw.smpth_ugb);
        }

        // The table chosen above is read into associationTable; any other type reads smcanutc.
        if (is == null)
            is = ((InputProcessor) engine).primaryIme.getResources().openRawResource(R.raw.smcanutc);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int count = 0;
        byte[] chunk = new byte[1024];
        try {
            // Reads the stream to its end in 1 KB chunks; read returns -1 at end of stream.
            count = is.read(chunk);
            while (count > -1) {
                buffer.write(chunk, 0, count);
                count = is.read(chunk);
            }

            associationTable = buffer.toByteArray();
        } catch (IOException e) {

            e.printStackTrace();
            associationTable = null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returns false only when reading failed; ok itself never changes.
        if (associationTable == null) return false;

        return ok;
    }

    public final void setShiftMode(int mode) {
        shiftMode = mode;
    }

    /** Writes the learning store through the engine (dyna.bin), as UTF-16LE lines. */
    public final void sync() {
        if (dynaEnabled && engine != null) {
            ((StorageCallbacks) engine).saveDynaData(dynaStore.toBytes());
        }
    }

    public final void clearCandidates() {
        if (candidates != null) {
            candidates.clear();
        }
    }

    public final void reset() {
        codeCount = 0;
        searchStart = 0;
        // The array is replaced rather than cleared, so a reference obtained earlier keeps its old
        // values.
        wildcardFlags = new int[3];
        // inputCodes must already hold at least five entries, since it is never allocated here.
        for (int i = 0; i < 5; i++) {
            inputCodes[i] = 0;
        }
    }

    public interface EmojiHost {

    }

    /**
     * Single shared instance; all scanning state lives in its public fields.
     */
    public static final EmojiTextParser INSTANCE = new EmojiTextParser();
}
