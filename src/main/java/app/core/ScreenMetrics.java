/*
 * Holds screen-metrics type constants; only defaultType, 0, is declared here.
 */
package app.core;

/** Screen-metrics types; R.integer.config_q9screen_metrics names the one a build is made for. */
public final class ScreenMetrics {
    public static final int defaultType = 0;

    private ScreenMetrics() {
    }
}
