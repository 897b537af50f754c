/*
 * Every callback receives the BaseAd concerned; only the two failure callbacks also receive an
 * AdError.
 */
package app.lorveno;

/**
 * The events of one ad: load result, show error, impression, click and close.
 */
public interface AdListener {
    void onAdLoaded(BaseAd ad);

    void onAdLoadFailed(BaseAd ad, AdError error);

    void onAdShowError(BaseAd ad, AdError error);

    void onAdImpression(BaseAd ad);

    void onAdClicked(BaseAd ad);

    void onAdClosed(BaseAd ad);
}
