/*
 * Stores a 32-bit ARGB int in the high half of a long, zero-extending it first so that a set alpha
 * sign bit does not fill the top with ones. toArgb shifts the value back down.
 */
package app.core;

/** Android ARGB ints to and from packed colour values (the ARGB in the high 32 bits, sRGB). */
public final class ColorConversions {
    private ColorConversions() {}

    public static long fromArgb(int argb) {
        return ((long) argb & 0xffffffffL) << 32;
    }

    public static int toArgb(long value) {
        return (int) (value >>> 32);
    }
}
