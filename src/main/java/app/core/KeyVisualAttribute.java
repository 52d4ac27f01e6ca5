/*
 * A mutable holder; labelSizeRatio is 0.4 until something assigns it.
 */
package app.core;

/** How keys of the current keyboard look (the palettes copy it from the keyboard view): label text size factor. */
public class KeyVisualAttribute {
    public float labelSizeRatio = 0.4f;
}
