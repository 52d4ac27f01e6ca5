/*
 * Passes the context through and fixes the second UpdateHandler argument to 1; everything else
 * happens in UpdateHandler.
 */
package app.core;

import android.content.Context;

/** The update handler used when no store app is installed: the download page in a browser. */
public final class SideloadUpdateHandler extends UpdateHandler {
    public SideloadUpdateHandler(Context context) {
        super(context, 1);
    }
}
