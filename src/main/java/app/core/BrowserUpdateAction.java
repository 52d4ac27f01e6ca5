/*
 * An UpdateAction subclass that only passes its context and the fixed value 1 to UpdateAction's
 * constructor.
 */
package app.core;

import android.content.Context;

/** The update action used when no store app is installed: the download page in a browser. */
public final class BrowserUpdateAction extends UpdateAction {
    public BrowserUpdateAction(Context context) {
        super(context, 1);
    }
}
