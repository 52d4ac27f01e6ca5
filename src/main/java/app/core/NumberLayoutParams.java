/*
 * Holds only a mutable width, which is zero until it is set.
 */
package app.core;

/** The number palette's size; its rows are sized from the width. */
public class NumberLayoutParams {
    public int width;
}
