/*
 * Holds the shared TimeSource reference and an identifier-shaped pattern.
 */
package app.core;

import java.util.regex.Pattern;

/** The clock holder RetryBackoff times its back-off with; one shared instance. */
public final class TimeUtils {
    /**
     * Matches only whole strings of one or more word characters or hyphens: abc-12 matches, while
     * a b and the empty string do not.
     */
    public static final Pattern PATTERN = Pattern.compile("\\A[\\w-]+\\z");
    public static TimeUtils instance;
    public final TimeSource timeSource;

    public TimeUtils(TimeSource timeSource) {
        this.timeSource = timeSource;
    }
}
