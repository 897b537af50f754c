/*
 * Implemented by callers and by AdLoader's Result, which fans one answer out to all waiters.
 */
package app.adloader;

import app.lorveno.AdError;

/**
 * Receives one fetch result: a loaded ad or an error.
 */
public interface LoadCallback {
    void onLoaded(LoadedAd ad);

    void onFailed(AdError error);
}
