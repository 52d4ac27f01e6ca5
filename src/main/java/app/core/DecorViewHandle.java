/*
 * Wraps one view reference, fixed at construction.
 */
package app.core;

import android.view.View;

/** The window's decor view, handed to the bars controller. */
public final class DecorViewHandle {
    public final View view;

    public DecorViewHandle(View view) {
        this.view = view;
    }
}
