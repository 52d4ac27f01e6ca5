/*
 * Gives the view a rectangular outline that starts topInset pixels below its top, so the shadow
 * leaves the inset strip out. A changed topInset takes effect the next time the outline is
 * requested.
 */
package app.core;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Outline of the input view below its visible top inset (the part that casts the shadow). */
public final class CandidateOutline extends ViewOutlineProvider {
    public final View view;
    public int topInset;

    public CandidateOutline(View view) {
        this.view = view;
    }

    @Override
    public void getOutline(View v, Outline outline) {
        outline.setRect(0, topInset, v.getWidth(), v.getHeight());
    }
}
