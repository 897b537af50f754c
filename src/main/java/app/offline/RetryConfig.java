/*
 * Holds three retry values as plain mutable ints. No units, ranges or checks are applied here.
 */
package app.offline;

/**
 * A loader's retry policy, also the preload response's "ad_info".
 */
public class RetryConfig {
    public int maxRetries;
    public int retryInterval;
    public int maxInterval;

    public RetryConfig(int maxRetries, int retryInterval, int maxInterval) {
        this.maxRetries = maxRetries;
        this.retryInterval = retryInterval;
        this.maxInterval = maxInterval;
    }
}
