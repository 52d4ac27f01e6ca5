/*
 * Reports whether accessibility is on through the manager stored on AccessibilityHelper.INSTANCE;
 * before that field is set the answer is false rather than an error.
 */
package app.core;

import android.view.accessibility.AccessibilityManager;

/** Whether accessibility is on, read from the manager the service sets on AccessibilityHelper. */
public final class AccessibilityUtils {
    public static final AccessibilityUtils instance = new AccessibilityUtils();

    public boolean isAccessibilityEnabled() {
        AccessibilityManager accessibilityManager = AccessibilityHelper.INSTANCE.accessibilityManager;
        return accessibilityManager != null && accessibilityManager.isEnabled();
    }
}
