package app.core;

import android.content.Context;
import android.text.InputType;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;

/** Written from LatinIME's calls (issue 3). */
public final class AccessibilityAnnouncer {
    public static final AccessibilityAnnouncer INSTANCE = new AccessibilityAnnouncer();
    public static final String PACKAGE_NAME = "com.q9.qcodeinputmethod.qcodelatin";
    public Context context;
    public AccessibilityManager accessibilityManager;

    public boolean isTouchExplorationEnabled() {
        return accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled();
    }

    /** Password fields are not spoken aloud. */
    public boolean shouldObscureInput(EditorInfo info) {
        if (info == null) return false;
        int variation = info.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
