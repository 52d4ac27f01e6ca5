/*
 * Resolves a colour resource to an int through ContextCompat, which picks the right platform call
 * for the running Android version.
 */
package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ColorUtils {
    private ColorUtils() {}

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
