/*
 * One shared instance holds two untyped Vectors. reset empties both in place, so references others
 * already hold see the cleared lists.
 */
package app.core;

import java.util.Vector;

/** The words and entries of the candidate list, set up empty when the service starts. */
public final class CandidateList {
    public static final CandidateList INSTANCE = new CandidateList();

    public Vector<Object> words = new Vector<>();
    public Vector<Object> entries = new Vector<>();

    private CandidateList() {
    }

    public void reset() {
        words.clear();
        entries.clear();
    }
}
