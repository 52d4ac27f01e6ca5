package app.core;

/**
 * Stand-in for the crash-reporting service the keyboard reports to (not available here): every
 * call is accepted and does nothing, so no report leaves the device.
 */
public final class CrashReporter {
    private CrashReporter() {
    }

    /** Would attach a breadcrumb line to the next report; does nothing here. */
    public static void log(String message) {
    }

    /** Would send a non-fatal report of the throwable; does nothing here. */
    public static void recordException(Throwable throwable) {
    }
}
