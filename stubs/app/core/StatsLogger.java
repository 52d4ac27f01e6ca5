package app.core;

/**
 * Stand-in for the usage-statistics (analytics) reporter the keyboard service holds: one shared
 * instance that records nothing and sends nothing.
 */
public final class StatsLogger {
    public static final StatsLogger instance = new StatsLogger();

    private StatsLogger() {
    }
}
