/*
 * Applies the navigation-bar inset as bottom padding each time insets are dispatched to the view.
 */
package app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps the keyboard window's content above the navigation bar when the system draws it edge to
 * edge: the view gets the navigation bar's height as bottom padding.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        // The bottom padding is replaced, not added to, so repeated dispatches don't stack; the
        // other three sides keep their current padding.
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bars.bottom);
        // The insets are returned unconsumed, so children still receive them.
        return insets;
    }
}
