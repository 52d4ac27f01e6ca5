/*
 * Tracks consecutive HTTP failures and the earliest time of the next attempt, so callers can ask
 * isReady before retrying. onHttpResult updates the count and deadline after each response;
 * isReady compares the deadline with the wall clock.
 */
package app.core;

import java.util.concurrent.TimeUnit;

public final class RetryBackoff {
    public static final long ONE_DAY_MILLIS = TimeUnit.HOURS.toMillis(24);
    public static final long MAX_BACKOFF_MILLIS = TimeUnit.MINUTES.toMillis(30);
    public final TimeUtils clock;
    public int failureCount;
    public long nextAttemptTime;

    /**
     * Creates the shared TimeSource and TimeUtils singletons on first use and keeps the shared
     * clock.
     */
    public RetryBackoff() {
        if (TimeSource.instance == null) {
            TimeSource.instance = new TimeSource(23, false);
        }
        TimeSource timeSource = TimeSource.instance;
        if (TimeUtils.instance == null) {
            TimeUtils.instance = new TimeUtils(timeSource);
        }
        this.clock = TimeUtils.instance;
    }

    public final synchronized void onHttpResult(int responseCode) {
        // 2xx, 401 and 404 count as settled and reset the failure count; nextAttemptTime is left
        // as it is, and isReady ignores it while the count is zero.
        if ((responseCode >= 200 && responseCode < 300) || responseCode == 401 || responseCode == 404) {
            synchronized (this) {
                this.failureCount = 0;
            }
        } else {
            this.failureCount++;
            long delay;
            synchronized (this) {
                // rate limiting and server errors back off exponentially with jitter, anything else waits a day
                if (responseCode == 429 || (500 <= responseCode && responseCode < 600)) {
                    this.clock.getClass();
                    // Delay is 2^failureCount plus random jitter of 0 to 999, capped at 30
                    // minutes; for example, a third failure gives 8 plus jitter, so 8 to 1007 ms.
                    delay = (long) Math.min(Math.pow(2.0d, this.failureCount) + ((long) (Math.random() * 1000.0d)), MAX_BACKOFF_MILLIS);
                } else {
                    delay = ONE_DAY_MILLIS;
                }
            }
            this.clock.timeSource.getClass();
            // The deadline is absolute wall-clock time, so a change to the system clock moves it.
            this.nextAttemptTime = System.currentTimeMillis() + delay;
        }
    }

    /**
     * Ready when there are no recorded failures or the current time is past nextAttemptTime; the
     * exact deadline instant still counts as not ready.
     */
    public final synchronized boolean isReady() {
        boolean ready = true;
        if (this.failureCount != 0) {
            this.clock.timeSource.getClass();
            if (System.currentTimeMillis() <= this.nextAttemptTime) {
                ready = false;
            }
        }
        return ready;
    }
}
