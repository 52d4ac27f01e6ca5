package app.core;

import android.view.accessibility.AccessibilityManager;

/** Written from LatinIME's calls (issue 3). */
public final class AccessibilityUtils {
    public static final AccessibilityUtils instance = new AccessibilityUtils();
    public AccessibilityManager accessibilityManager;

    public boolean isAccessibilityEnabled() {
        return accessibilityManager != null && accessibilityManager.isEnabled();
    }
}
