/*
 * Subclass that only fixes UpdateAction's second constructor argument to 1.
 */
package app.core;

import android.content.Context;

/** The update action used when no store app is installed: the download page in a browser. */
public final class WebUpdateAction extends UpdateAction {
    public WebUpdateAction(Context context) {
        super(context, 1);
    }
}
