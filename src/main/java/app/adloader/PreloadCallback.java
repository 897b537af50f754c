/*
 * The answer to AdFetcher.preload: the retry policy and exclusion lists on success, an AdError
 * otherwise.
 */
package app.adloader;

import java.util.List;

import app.lorveno.AdError;
import app.offline.ExpiryList;
import app.offline.RetryConfig;

/**
 * Receives a preload answer: the retry policy and the lists of ads to leave out.
 */
public interface PreloadCallback {
    void onLoaded(RetryConfig retryConfig, List<ExpiryList> items);

    void onFailed(AdError error);
}
