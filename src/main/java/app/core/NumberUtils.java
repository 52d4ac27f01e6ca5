/*
 * A single float-to-int rounding helper.
 */
package app.core;

public final class NumberUtils {
    private NumberUtils() {}

    /**
     * Rounds half up: 2.5 gives 3, -2.5 gives -2, and NaN gives 0.
     */
    public static int roundToInt(float value) {
        return Math.round(value);
    }
}
