package app.core;

/** Candidate keys: the digit keys 1-9, which pick a candidate on the Q9 keyboard. */
public final class KeyCodeFilter {
    public static boolean isCandidateKey(int code) {
        return code >= '1' && code <= '9';
    }

    public boolean accepts(int code) {
        return isCandidateKey(code);
    }
}
