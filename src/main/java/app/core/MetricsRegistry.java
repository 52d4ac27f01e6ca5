/*
 * Computes the display size from the context's DisplayMetrics on every call. The shared INSTANCE
 * exposes one Calculator, and each result is an immutable Metrics value.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/** Window metrics for the keyboard geometry: the display's bounds in pixels and its density. */
public final class MetricsRegistry {
    public static final MetricsRegistry INSTANCE = new MetricsRegistry();

    public final Calculator calculator = new Calculator();

    public static final class Calculator {
        public Metrics compute(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The bounds always start at (0, 0). For example, a 1080 by 2400 display with density
            // 2.75 gives Bounds(0, 0, 1080, 2400) and density 2.75.
            return new Metrics(new Bounds(0, 0, dm.widthPixels, dm.heightPixels), dm.density);
        }
    }

    public static final class Metrics {
        public final Bounds windowBounds;
        public final float density;

        Metrics(Bounds windowBounds, float density) {
            this.windowBounds = windowBounds;
            this.density = density;
        }
    }

    public static final class Bounds {
        public final int left, top, right, bottom;

        Bounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public Rect toRect() {
            // Returns a new mutable Rect on each call, so callers may change it without affecting
            // these bounds.
            return new Rect(left, top, right, bottom);
        }
    }
}
