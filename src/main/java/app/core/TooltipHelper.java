/*
 * Sets a view's tooltip text by passing it directly to View.setTooltipText.
 */
package app.core;

import android.view.View;

public final class TooltipHelper {
    public static void setTooltip(View view, CharSequence tooltip) {
        view.setTooltipText(tooltip);
    }
}
