/*
 * Carries one input event through processing: the constructor fixes the settings, the event, the
 * time and the space and shift states seen at the start, and the processing code then sets the
 * public flags to say what changed and what must be redrawn. The service reads those flags
 * afterwards, mostly through the getter aliases below. Shift requests go through
 * requireShiftUpdate or its aliases setStep and setStatus, so several requests in one event merge
 * into one value.
 */
package app.core;

/** The outcome of one input event: what the service must refresh after it. */
public final class InputTransaction {
    public static final int SHIFT_NO_UPDATE = 0;
    public static final int SHIFT_UPDATE_NOW = 1;
    public static final int SHIFT_UPDATE_LATER = 2;

    /**
     * All constructor values are final; only the flags below change during processing.
     */
    public final SettingsValues settingsValues;
    public final KeyEventData event;
    public final long timestamp;
    public final int spaceState;
    public final int shiftState;

    /**
     * Starts at SHIFT_NO_UPDATE (0), and requireShiftUpdate only ever raises it.
     */
    public int shiftUpdate = SHIFT_NO_UPDATE;
    public boolean updateSuggestions;
    public boolean updateCandidates;
    public boolean updateComposing;
    public boolean didAffectContents;
    public boolean didDelete;
    public boolean isComplete;
    public boolean isCommitted;
    public boolean handled;
    public boolean finished;
    public boolean restart;
    public boolean suppressed;

    public InputTransaction(SettingsValues settingsValues, KeyEventData event, long timestamp, int spaceState,
                            int shiftState) {
        this.settingsValues = settingsValues;
        // A candidate pick (InputProcessor.handleCandidateSelection) has no key event: it carries
        // the not-handled one, so the service reads its type as for any other transaction.
        this.event = event != null ? event : KeyEventData.notHandled();
        this.timestamp = timestamp;
        this.spaceState = spaceState;
        this.shiftState = shiftState;
    }

    /** Asks for a shift-state update; the strongest request (now over later) wins. */
    public void requireShiftUpdate(int update) {
        // Math.max means a later request never lowers an earlier one: a request of 1 followed by 0
        // leaves 1.
        shiftUpdate = Math.max(shiftUpdate, update);
    }

    // --- the other names the service uses ---
    public void setStep(int update) { requireShiftUpdate(update); }
    public void setStatus(int update) { requireShiftUpdate(update); }
    public boolean getRequiresSuggestionUpdate() { return updateSuggestions; }
    // The engine's flags and the messages they post: its suggestion list shows in the candidate
    // view (12); its pending codes and candidates in the composer (13); the kept last output's
    // strokes (rememberLastOutput, "the composing view") in the composer (14).
    public boolean getPostCandidateUpdate() { return updateSuggestions; }
    public boolean getPostComposerUpdate() { return updateCandidates; }
    public boolean getPostToolbarUpdate() { return updateComposing; }
    public boolean getContentChanged() { return didAffectContents; }
}
