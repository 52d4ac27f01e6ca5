package app.core;

import android.graphics.Rect;

/** A fold or hinge among a window layout's display features: where it lies. */
public class FoldFeature {
    public final Rect bounds = new Rect();
}
