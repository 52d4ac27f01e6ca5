/*
 * Holds only the context it was built with, fixed for its lifetime.
 */
package app.core;

import android.content.Context;

/** Page helper of the purchase screens, kept by their presenters. */
public final class PageHelper {
    public final Context context;

    public PageHelper(Context context) {
        this.context = context;
    }
}
