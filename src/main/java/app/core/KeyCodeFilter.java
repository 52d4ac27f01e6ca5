/*
 * A candidate-key test that rejects every code.
 */
package app.core;

/**
 * Candidate keys. The code keypad's digits are table keys (kbd_qcode.xml), so no key the layouts
 * emit is a candidate key: candidates are picked by index on Q9CandidateView or by Shift+digit
 * (LatinIME.pickCandidate).
 */
public final class KeyCodeFilter {
    public static boolean isCandidateKey(int code) {
        return false;
    }

    /**
     * Delegates to isCandidateKey, so it returns false for any code.
     */
    public boolean accepts(int code) {
        return isCandidateKey(code);
    }
}
