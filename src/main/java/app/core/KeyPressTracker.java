/*
 * Counts presses and stamps the time of the last one.
 */
package app.core;

import android.os.SystemClock;

/** Remembers when the last key press (or selection move) happened. */
public final class KeyPressTracker {
    public long lastPressTime;
    public int pressCount;

    public void onKeyPressed() {
        // uptimeMillis ignores wall-clock changes and deep sleep.
        lastPressTime = SystemClock.uptimeMillis();
        pressCount++;
    }
}
