/*
 * Tracks the attempts and the timeout of one request. Callers check hasAttempt, use getTimeout,
 * and call retry after each failure; stop ends the attempts early. retry counts the failure and
 * doubles the timeout up to 60 s, or throws when no attempt is left. recordElapsedTime replaces
 * the timeout with twice the measured time, clamped between 10 s and 60 s.
 */
package com.daldavel.module.common;

// attempts of one request: the connect timeout doubles on each retry, and adapts to the time the server took
public class RetryPolicy {
    public static final long DEFAULT_TIMEOUT = 10000;
    public static final long MAX_TIMEOUT = 60000;

    private final int maxAttempts;
    private int attempts = 0;
    private long timeout;
    private boolean stopped = false;

    public RetryPolicy(int maxAttempts, long timeoutMillis) {
        this.maxAttempts = maxAttempts;
        // Not clamped here. A 90 s start only falls to 60 s at the first retry.
        this.timeout = timeoutMillis;
    }

    public boolean hasAttempt() {
        return !stopped && attempts < maxAttempts;
    }

    public long getTimeout() {
        return timeout;
    }

    public void recordElapsedTime(long elapsedMillis) {
        // Examples: 3 s becomes the 10 s floor, 20 s becomes 40 s, and 45 s hits the 60 s cap.
        timeout = Math.min(MAX_TIMEOUT, Math.max(DEFAULT_TIMEOUT, elapsedMillis * 2));
    }

    public void retry() throws Exception {
        // With maxAttempts 3 and 10 s, the first retry gives 20 s and the second 40 s. The third
        // retry throws, so three requests are made in all.
        attempts++;
        if (attempts >= maxAttempts) {
            throw new Exception("no attempt left after " + attempts + " attempts");
        }
        timeout = Math.min(MAX_TIMEOUT, timeout * 2);
    }

    public void stop() {
        stopped = true;
    }
}
