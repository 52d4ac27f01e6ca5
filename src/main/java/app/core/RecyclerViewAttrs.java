/*
 * Holds integer resource attribute identifiers for a list view's style and layout options in
 * public static fields. The fields are not final, so code elsewhere can reassign them at runtime.
 */
package app.core;

public final class RecyclerViewAttrs {
    public static int fastScrollEnabled = 2130969269;
    public static int fastScrollHorizontalThumbDrawable = 2130969270;
    public static int fastScrollHorizontalTrackDrawable = 2130969271;
    public static int fastScrollVerticalThumbDrawable = 2130969272;
    public static int fastScrollVerticalTrackDrawable = 2130969273;
    public static int layoutManager = 2130969647;
    public static int recyclerViewStyle = 2130970049;
    public static int reverseLayout = 2130970056;
    public static int spanCount = 2130970141;
    public static int stackFromEnd = 2130970159;
}
