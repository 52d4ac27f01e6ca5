/*
 * Holds one icon colour int, set at construction and changeable later through the public field.
 */
package app.core;

/** The user's key colours: icons drawn on keys take iconColor (0 = keep the icon's own colour). */
public class CustomKeyBackground {
    public int iconColor;

    public CustomKeyBackground(int iconColor) {
        this.iconColor = iconColor;
    }
}
