/*
 * Shows or hides system bars of a window through WindowInsetsControllerCompat, with the bars
 * chosen by an inset-type bit mask.
 */
package app.core;

import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Shows or hides system bars of the input method's window by insets type (4 = caption bar), one
 * implementation per API range, all on WindowInsetsControllerCompat.
 */
public final class BarsController {
    private BarsController() {
    }

    /**
     * Every subclass shares this behaviour. Each wraps a controller built from the window and the
     * view held by DecorViewHandle, so that view must be set before construction.
     */
    public static class Impl {
        private final WindowInsetsControllerCompat controller;

        public Impl(Window window, DecorViewHandle handle) {
            controller = new WindowInsetsControllerCompat(window, handle.view);
        }

        /**
         * types is a bit mask, so several bars can be shown or hidden in one call.
         */
        public void show(int types) { controller.show(types); }

        public void hide(int types) { controller.hide(types); }
    }

    public static class Impl35 extends Impl {
        public Impl35(Window window, DecorViewHandle handle) { super(window, handle); }
    }

    public static class Impl30 extends Impl {
        public Impl30(Window window, DecorViewHandle handle) { super(window, handle); }
    }

    public static class ImplLegacy extends Impl {
        public ImplLegacy(Window window, DecorViewHandle handle) { super(window, handle); }
    }
}
