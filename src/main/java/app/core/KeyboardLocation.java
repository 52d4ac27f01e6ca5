/*
 * Declares where the keyboard sits inside the input view and how a split layout divides it.
 * Storage and reading order differ between the getters and the setters.
 */
package app.core;

/**
 * Where the keyboard sits inside the input view, as fractions of the view (left, right, bottom,
 * top) and as a split (top, font, middle, bottom guideline percents).
 */
public interface KeyboardLocation {

    /** The split as {top, middle, bottom, font}: the order setKeyboardSplit takes. */
    float[] getSplit();

    /**
     * The parameter order differs from the array that getSplit returns, where font comes last.
     */
    void setSplit(float top, float font, float middle, float bottom);

    /** {left, right, bottom, top} fractions; -1 where nothing is saved. */
    float[] loadLocation();

    /**
     * It takes left, top, right, bottom, while loadLocation returns them as left, right, bottom,
     * top.
     */
    void saveLocation(float left, float top, float right, float bottom);

    /**
     * Called when the orientation or the smallest width changes.
     */
    void onScreenChanged(int orientation, int smallestScreenWidthDp);
}
