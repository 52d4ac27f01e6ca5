/*
 * Looks up the adjust overlay's four guidelines and two buttons once, from the given root, and
 * keeps them in final fields.
 */
package app.core;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;

import com.q9.qcodeinputmethod.qcodelatin.R;

/** The views of the keyboard adjust overlay (DrawAdjustView), found by id. */
public final class KeyboardAdjustBinding {
    public final Guideline guidelineLeft;
    public final Guideline guidelineRight;
    public final Guideline guidelineTop;
    public final Guideline guidelineBottom;
    /**
     * Typed as View, so a view of any class with these ids binds without a cast failure.
     */
    public final View buttonSave;
    public final View buttonRestore;

    private KeyboardAdjustBinding(View root) {
        guidelineLeft = root.findViewById(R.id.adjust_guideline_left);
        guidelineRight = root.findViewById(R.id.adjust_guideline_right);
        guidelineTop = root.findViewById(R.id.adjust_guideline_top);
        guidelineBottom = root.findViewById(R.id.adjust_guideline_bottom);
        // These are the same adjust_done and adjust_restore ids that InputViewBinding.AdjustPanel
        // reads, named here buttonSave and buttonRestore.
        buttonSave = root.findViewById(R.id.adjust_done);
        buttonRestore = root.findViewById(R.id.adjust_restore);
    }

    /**
     * Every call looks the views up again, and an id missing from the layout leaves its field
     * null.
     */
    public static KeyboardAdjustBinding bind(View root) {
        return new KeyboardAdjustBinding(root);
    }
}
