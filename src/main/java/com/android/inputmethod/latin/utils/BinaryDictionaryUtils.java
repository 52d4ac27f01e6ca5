/*
 * Turns a frequency and a typed/suggested word pair into a 0..1 confidence, using a restricted
 * Damerau-Levenshtein edit count.
 */
package com.android.inputmethod.latin.utils;

/** Scores how sure a correction of the typed word to the suggestion is. */
public final class BinaryDictionaryUtils {
    private BinaryDictionaryUtils() {}

    /**
     * Normalized score: the suggestion's frequency (0..255) scaled down by the edits (letters
     * dropped, added, changed, swapped) that turn the typed word into the suggestion, per letter
     * of the longer word; a completion's edits are the letters it adds. 1 = sure, 0 = no match.
     */
    public static float calcNormalizedScore(int score, String before, String after) {
        if (before == null || after == null || before.isEmpty() || after.isEmpty()) return 0f;
        // Lowercasing uses the default locale, so case alone never costs an edit.
        String a = before.toLowerCase(), b = after.toLowerCase();
        // The distance never exceeds the longer length, so covered stays in 0..1; "teh" to "the"
        // is one swap, so covered is 2/3, and score 204 gives 0.8 × 2/3 ≈ 0.53.
        float covered = 1f - (float) editDistance(a, b) / Math.max(a.length(), b.length());
        return Math.min(1f, Math.max(0, score) / 255f) * covered;
    }

    /** Edits (drop, add, change, swap of neighbours) that turn a into b. */
    private static int editDistance(String a, String b) {
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) d[i][0] = i;
        for (int j = 0; j <= b.length(); j++) d[0][j] = j;
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                // An adjacent swap costs one edit only when both letters line up; this variant
                // does not edit a swapped pair again.
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }
}
