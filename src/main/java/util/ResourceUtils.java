/*
 * Holds one static helper that reads the display width, in pixels, from Resources.
 */
package util;

import android.content.res.Resources;

public final class ResourceUtils {
    private ResourceUtils() {}

    /** The toolbar spans the screen width. */
    public static int getToolbarWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }
}
