/*
 * One process-wide instance holds the context, accessibility manager and audio manager as public
 * fields that the service fills in, and other classes read them through INSTANCE. Touch
 * exploration reads as off until the manager is set.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.view.accessibility.AccessibilityManager;

/** The keyboard's view of the system accessibility state (one per process). */
public final class AccessibilityHelper {
    public static final AccessibilityHelper INSTANCE = new AccessibilityHelper();

    public Context context;
    public AccessibilityManager accessibilityManager;
    public AudioManager audioManager;

    public boolean isTouchExplorationEnabled() {
        return accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled();
    }
}
