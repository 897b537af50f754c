/*
 * The listener a LoadedAd carries through display. It is told of errors, impression, click, video
 * end and close. onDismiss defaults to a no-op.
 */
package app.adloader;

import app.lorveno.AdError;

/**
 * Events of a loaded ad while it is shown.
 */
public interface ShowCallback {
    void onShowError(LoadedAd ad, AdError error);

    void onImpression(LoadedAd ad);

    void onClick(LoadedAd ad);

    void onVideoEnd(LoadedAd ad);

    void onClose(LoadedAd ad);

    /**
     * The ad was left before its end (a rewarded video closed before it finished).
     */
    default void onDismiss(LoadedAd ad) {
    }
}
