/*
 * Records which key each finger holds, through a shared static registry that views write and
 * query. A tracker counts as in use while its key is not null.
 */
package com.android.inputmethod.keyboard;

/** One finger on the keyboard view: which key it holds down. {@link #ALL} lists the trackers in use. */
public class PointerTracker {
    public static final Registry ALL = new Registry();

    public Key key;

    public boolean isInUse() {
        return key != null;
    }

    /** The keyboard's pointer trackers; the first {@code count} of {@code trackers} exist. */
    public static class Registry {
        /**
         * Fixed at four slots; trackers are created lazily, in order, as higher ids are asked for.
         */
        public final PointerTracker[] trackers = new PointerTracker[4];
        public int count;

        /** The tracker of pointer id (created on first use). */
        public PointerTracker get(int id) {
            // Both methods lock on the array, so creating trackers and scanning them do not
            // interleave across threads.
            synchronized (trackers) {
                while (count <= id && count < trackers.length) trackers[count++] = new PointerTracker();
                // Ids of four or more all share the last tracker, trackers[3].
                return trackers[Math.min(id, trackers.length - 1)];
            }
        }

        public boolean isAnyInUse() {
            synchronized (trackers) {
                // Only slots below count are checked, since the ones above it are still null.
                for (int i = 0; i < count; i++) if (trackers[i].isInUse()) return true;
            }
            return false;
        }
    }
}
