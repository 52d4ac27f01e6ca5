/*
 * Wraps a packed long colour and unpacks it to an ARGB int by reading its high 32 bits through
 * ColorConversions.
 */
package app.core;

/** A colour as a packed value (see ColorConversions). */
public final class ColorValue {
    public final long value;

    public ColorValue(long value) {
        this.value = value;
    }

    public int toArgb() {
        return ColorConversions.toArgb(value);
    }
}
