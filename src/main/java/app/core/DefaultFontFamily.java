/*
 * A font family whose only added behaviour is a fixed toString.
 */
package app.core;

public final class DefaultFontFamily extends BaseFontFamily {
    @Override
    public final String toString() {
        return "FontFamily.Default";
    }
}
