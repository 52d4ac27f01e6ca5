package app.core;

import android.graphics.Rect;

/** A fold or hinge among a window layout's display features: where it lies and whether it is flat. */
public class FoldFeature {
    public final Rect bounds = new Rect();
    public boolean halfOpened;
}
