/*
 * Answers accessibility questions for the keyboard by reading the shared AccessibilityHelper
 * instance, so the getters return null or false until that instance holds a context and manager.
 * It also decides whether an editor's input type is a password kind whose keys should not be
 * spoken.
 */
package app.core;

import android.content.Context;
import android.text.InputType;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;

/** Speaks notices to accessibility users; reads the state the service sets on AccessibilityHelper. */
public final class AccessibilityAnnouncer {
    public static final AccessibilityAnnouncer INSTANCE = new AccessibilityAnnouncer();
    public static final String PACKAGE_NAME = "com.q9.qcodeinputmethod.qcodelatin";

    public Context getContext() {
        return AccessibilityHelper.INSTANCE.context;
    }

    public AccessibilityManager getAccessibilityManager() {
        return AccessibilityHelper.INSTANCE.accessibilityManager;
    }

    public boolean isTouchExplorationEnabled() {
        return AccessibilityHelper.INSTANCE.isTouchExplorationEnabled();
    }

    /** Password fields are not spoken aloud. */
    public boolean shouldObscureInput(EditorInfo info) {
        // A missing editor info counts as not a password.
        if (info == null) return false;
        // Class and variation are kept together so each test matches a variation only under its
        // own class. Flag bits such as multi-line lie outside both masks and are ignored.
        int variation = info.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
