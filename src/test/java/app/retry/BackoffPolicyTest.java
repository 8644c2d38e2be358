/*
 * Checks how BackoffPolicy reacts to response codes. 503, 429 and 500 each count as a failure
 * whose delay doubles per failure, with under a second of jitter. A 404 resets the count, and a
 * 400 pushes the next allowed time out by at least DEFAULT_DELAY_MS.
 */
package app.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BackoffPolicyTest {

    @Test
    public void serverErrorsBackOffAndSuccessResets() {
        BackoffPolicy policy = new BackoffPolicy();
        assertTrue(policy.isReady());

        // Taking the time before the calls gives a lower bound on when the backoff started.
        long before = System.currentTimeMillis();
        policy.onResponse(503);
        policy.onResponse(429);
        policy.onResponse(500);
        assertEquals(3, policy.failureCount);
        // 2^3 s plus under 1 s of jitter
        assertTrue(policy.nextAllowedTime - before >= 8000);
        assertTrue(policy.nextAllowedTime - System.currentTimeMillis() < 9000);

        // 404 is not counted as a failure: it clears the count and makes the policy ready at once.
        policy.onResponse(404);
        assertEquals(0, policy.failureCount);
        assertTrue(policy.isReady());
    }

    @Test
    public void clientErrorsWaitADay() {
        BackoffPolicy policy = new BackoffPolicy();
        long before = System.currentTimeMillis();
        policy.onResponse(400);
        assertTrue(policy.nextAllowedTime >= before + BackoffPolicy.DEFAULT_DELAY_MS);
        assertFalse(policy.isReady());
        // Even after the client error, the computed delay for a 500 stays below MAX_DELAY_MS.
        assertTrue(policy.getDelay(500) < BackoffPolicy.MAX_DELAY_MS);
    }
}
