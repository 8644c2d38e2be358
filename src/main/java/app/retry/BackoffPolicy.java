/*
 * Tracks request failures and the earliest time another request may go out. A success resets the
 * count, and each failure pushes nextAllowedTime forward by a delay that depends on the status
 * code.
 */
package app.retry;

import java.util.concurrent.TimeUnit;

public class BackoffPolicy {

    public static final long MAX_DELAY_MS = TimeUnit.MINUTES.toMillis(30);
    public static final long DEFAULT_DELAY_MS = TimeUnit.HOURS.toMillis(24);

    public int failureCount;
    public long nextAllowedTime;

    public BackoffPolicy() {
    }

    public synchronized boolean isReady() {
        // When failureCount is 0, the request is allowed at once. reset leaves nextAllowedTime
        // unchanged, but that value is not consulted while failureCount is 0.
        return failureCount == 0 || System.currentTimeMillis() > nextAllowedTime;
    }

    public synchronized void onResponse(int statusCode) {
        if (isSuccessStatus(statusCode)) {
            reset();
        } else {
            failureCount++;
            long delay = getDelay(statusCode);
            nextAllowedTime = System.currentTimeMillis() + delay;
        }
    }

    public final synchronized long getDelay(int statusCode) {
        if (!isRetryableStatus(statusCode)) {
            return DEFAULT_DELAY_MS;
        }
        double exp = Math.pow(2, failureCount);
        double rand = Math.random();
        // Uses the count after onResponse has raised it. The first failure gives 2 + rand seconds,
        // so 2000 to 2999 ms. The 30-minute cap is reached once 2^n is at least 1800, which first
        // happens at n = 11.
        long delay = (long) Math.min((exp + rand) * TimeUnit.SECONDS.toMillis(1), MAX_DELAY_MS);
        return delay;
    }


    public static boolean isRetryableStatus(int statusCode) {
        return statusCode == 429 || (statusCode >= 500 && statusCode < 600);
    }

    public static boolean isSuccessStatus(int statusCode) {
        // 401 and 404 count as success here, so they clear the failure count.
        return (statusCode >= 200 && statusCode < 300) || statusCode == 401 || statusCode == 404;
    }

    public final synchronized void reset() {
        failureCount = 0;
    }
}
