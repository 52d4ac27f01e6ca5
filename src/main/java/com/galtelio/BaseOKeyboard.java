/*
 * Loads a keyboard icon from the icon set and tints it; ICON_LOADER exposes the same method as an
 * IconLoader object for code that takes a loader.
 */
package com.galtelio;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import app.core.CustomKeyBackground;
import app.core.KeyboardIconsSet;

/** Draws keyboard button icons in the user's key colours. */
public final class BaseOKeyboard {
    private BaseOKeyboard() {}

    public interface IconLoader {
        Drawable load(KeyboardIconsSet iconsSet, int state, int iconId, CustomKeyBackground background);
    }

    public static final IconLoader ICON_LOADER = BaseOKeyboard::getIconDrawable;

    /** The icon (null when the set has none), tinted with the key colours' icon colour if set. */
    public static Drawable getIconDrawable(KeyboardIconsSet iconsSet, int state, int iconId,
                                           CustomKeyBackground background) {
        Drawable icon = iconsSet.getIconDrawable(iconId);
        if (icon == null) return null;
        // Mutated before tinting because drawables from one resource share state, so a colour
        // filter would otherwise reach every other use of the icon.
        icon = icon.mutate();
        // An icon colour of 0 leaves the icon untinted.
        if (background != null && background.iconColor != 0) {
            icon.setColorFilter(background.iconColor, PorterDuff.Mode.SRC_IN);
        }
        return icon;
    }
}
