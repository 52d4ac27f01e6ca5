/*
 * Reads the system window insets around the service's window into four public ints, in pixels.
 */
package app.core;

import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/** The system window insets (status/navigation bars) around the input method's window. */
public final class ImeInsets {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public static ImeInsets from(InputMethodService service) {
        ImeInsets insets = new ImeInsets();
        // Each step can yield null: no dialog, no window, no decor view yet, or a view not
        // attached. Any of these leaves all four insets at 0.
        Window window = service.getWindow() == null ? null : service.getWindow().getWindow();
        View decor = window == null ? null : window.peekDecorView();
        WindowInsets root = decor == null ? null : decor.getRootWindowInsets();
        if (root != null) {
            // The getSystemWindowInset methods report the bars' sizes on each edge.
            insets.left = root.getSystemWindowInsetLeft();
            insets.top = root.getSystemWindowInsetTop();
            insets.right = root.getSystemWindowInsetRight();
            insets.bottom = root.getSystemWindowInsetBottom();
        }
        return insets;
    }
}
