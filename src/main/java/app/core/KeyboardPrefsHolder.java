/*
 * Bundles a WindowInfoTracker with a ListenerRegistry. The registry and adapter fields hold one
 * and the same object.
 */
package app.core;

import android.content.Context;

import androidx.window.layout.WindowInfoTracker;

/**
 * The switcher's window-layout link: the tracker whose layout updates (fold posture) reach the
 * keyboard, and the registry of the collector job started for each listener (LatinIME adds one for
 * the switcher when input starts and cancels it in onDestroy). adapter is the same registry.
 */
public final class KeyboardPrefsHolder {
    public final WindowInfoTracker tracker;
    public final ListenerRegistry registry = new ListenerRegistry();
    public final Object adapter = registry;

    public KeyboardPrefsHolder(Context context) {
        // Each holder gets the tracker for the context it was constructed with.
        tracker = WindowInfoTracker.getOrCreate(context);
    }
}
