package com.android.inputmethod.latin.utils;

/** Scores how sure a correction of the typed word to the suggestion is. */
public final class BinaryDictionaryUtils {
    private BinaryDictionaryUtils() {}

    /**
     * Normalized score: the suggestion's frequency (0..255) scaled down by how many characters
     * of the suggestion the typed word does not cover. 1 = sure, 0 = no match.
     */
    public static float calcNormalizedScore(int score, String before, String after) {
        if (before == null || after == null || before.isEmpty() || after.isEmpty()) return 0f;
        if (!after.toLowerCase().startsWith(before.toLowerCase())) return 0f;
        float covered = (float) before.length() / after.length();
        return Math.min(1f, Math.max(0, score) / 255f) * covered;
    }
}
