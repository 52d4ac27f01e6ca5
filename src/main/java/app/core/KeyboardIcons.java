/*
 * Supplies the drawable for a palette key's icon by name. Every call builds and returns a new oval
 * GradientDrawable, so a caller can tint or resize its copy without changing any other key's icon.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Icons of the palettes' keys by name (iconBackToKbd, iconSymbolNumber, q9iconkey…): a plain placeholder shape each. */
public final class KeyboardIcons {
    private KeyboardIcons() {}

    public static Drawable get(String name) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFF607D8B);
        shape.setSize(24, 24);
        return shape;
    }
}
