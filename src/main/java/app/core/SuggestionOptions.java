/*
 * Carries one flag for a suggestion pass, fixed at construction: whether potentially offensive
 * words are blocked.
 */
package app.core;

/** Options of one suggestion pass. */
public final class SuggestionOptions {
    public final boolean blockPotentiallyOffensive;

    public SuggestionOptions(boolean blockPotentiallyOffensive) {
        this.blockPotentiallyOffensive = blockPotentiallyOffensive;
    }
}
