/*
 * Holds one process-wide gesture configuration. A write to enabled reaches the pointers only when
 * apply copies it into active, which is volatile so other threads see the new value.
 */
package com.android.inputmethod.keyboard;

/** Gesture typing switch shared by the keyboard's pointer trackers. */
public final class GestureTracker {
    public static final GestureConfig sGestureConfig = new GestureConfig();

    private GestureTracker() {}

    public static final class GestureConfig {
        /**
         * Not read by pointers directly; it has no effect until apply is called.
         */
        public boolean enabled;
        /** Whether pointers currently track gestures (follows enabled once applied). */
        public volatile boolean active;

        public void apply() {
            active = enabled;
        }
    }
}
