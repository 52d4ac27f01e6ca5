/*
 * The constructor stores neither argument; instance stays null until assigned.
 */
package app.core;

/** The wall clock RetryBackoff reads through TimeUtils; one shared instance. */
public final class TimeSource {
    public static TimeSource instance;

    public TimeSource(int id, boolean unused) {
    }
}
