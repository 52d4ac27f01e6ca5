/*
 * A mutable int state with readable names and simple setters, plus a list of hardware modifier
 * keys that other code fills and reads.
 */
package app.core;

import android.content.res.Resources;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * State of one modifier key (shift, symbol, brirerel): 0 released, 1 pressed, 2 pressed while
 * another key went down (chording), 3/4 the same for a locked shift. Built from resources it also
 * tracks the hardware modifier-key combinations the service watches.
 */
public class ModifierState {
    public int state;
    public final List<ModifierKey> modifierKeys = new ArrayList<>();

    public ModifierState() {
    }

    public ModifierState(Resources resources) {
    }

    /**
     * Only state 1 counts as pressed; the shifted press (3) and the chording states (2 and 4)
     * return false.
     */
    public boolean isPressed() { return state == 1; }

    public void onPress() { state = 1; }

    /**
     * Resets to 0 from any state, including the locked-shift states 3 and 4.
     */
    public void setPressed(boolean pressed) { state = pressed ? 1 : 0; }

    @Override public String toString() {
        // Any value outside 0 to 4 prints UNKNOWN; for example, after setValue(7).
        switch (state) {
            case 0: return "RELEASING";
            case 1: return "PRESSING";
            case 2: return "CHORDING";
            case 3: return "PRESSING_ON_SHIFTED";
            case 4: return "CHORDING_ON_SHIFTED";
            default: return "UNKNOWN";
        }
    }

    /** A hardware modifier: the (keyCode, metaState) pairs that press it and what its release does. */
    public static class ModifierKey {
        /**
         * Each pair is (keyCode, metaState). Because Pair compares by contents, adding the same
         * pair twice keeps only one entry.
         */
        public final Set<Pair<Integer, Integer>> combos = new HashSet<>();
        public boolean pressed;
        public int metaState;

        public void release() {
        }
    }

    // LatinIME reads and writes the state as `value`
    public int getValue() { return state; }

    /**
     * Stores any int without a range check, so values outside 0 to 4 can occur.
     */
    public void setValue(int value) { state = value; }
}
