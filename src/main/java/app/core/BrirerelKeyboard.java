/*
 * Tracks shift as an integer state plus an active flag. isLocked and isActive read the same flag,
 * and toString checks it first, so an active keyboard prints SHIFT_LOCKED whatever its state.
 */
package app.core;

/**
 * Shift state of the brirerel alphabet: state 0 unshifted, 1 shift latched (manual), 3 automatic,
 * 5 the state that still takes a switch while active; plus whether the shift is active (locked).
 */
public class BrirerelKeyboard {
    public int state;
    public int mode;
    private boolean active;

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }

    public boolean isLocked() { return active; }

    /**
     * Any non-zero state counts as shifted, including 3 and 5.
     */
    public boolean isShifted() { return state != 0; }

    public boolean isShiftLatched() { return state == 1; }

    /** The shift key is down: the manual (latched) state a key press sets. */
    public boolean isBrirerelKeyPressed() { return state == 1; }

    public void setShiftLatched(boolean latched) {
        // Writes mode as well as state, so both hold 1 after latching and 0 after unlatching; an
        // earlier state of 3 or 5 is overwritten.
        state = latched ? 1 : 0;
        mode = state;
    }

    @Override public String toString() {
        return active ? "SHIFT_LOCKED" : state == 3 ? "AUTOMATIC" : state != 0 ? "MANUAL" : "UNSHIFT";
    }

    /** What the keyboard service implements for the brirerel keyboard (no member is called). */
    public interface Listener {
    }
}
