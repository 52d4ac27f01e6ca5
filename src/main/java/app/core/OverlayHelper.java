/*
 * Wraps a WindowManager so that other code can add views as overlay windows with fixed size, type
 * and placement.
 */
package app.core;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/** Adds views as small overlay windows above other apps, placed from the top-left corner. */
public class OverlayHelper {
    public final WindowManager windowManager;

    public OverlayHelper(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /** Adds the view as a wrap-content overlay window that never takes focus. */
    public void addView(View view) {
        // From API 26 (VERSION_CODES.O) overlays must use TYPE_APPLICATION_OVERLAY, so older
        // versions fall back to TYPE_PHONE. Both need the draw-over-other-apps permission, and
        // addView throws without it.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath and lets touches outside the
        // view reach it. TRANSLUCENT allows transparent pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With this gravity, params.x and params.y (both 0 here) are offsets from the top-left
        // corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager.addView(view, params);
    }
}
