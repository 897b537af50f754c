/*
 * Bridges a Mobile Ads interstitial load to an InterstitialAdWrapper. getLoadCallback supplies the
 * SDK callback, which stores the loaded ad in the wrapper and then reports through the inherited
 * onLoaded or onFailed.
 */
package app.ads2;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import adsupport.InterstitialCallbackSource;

/** Stores the loaded interstitial in its wrapper and tells the listener. */
public class InterstitialLoadCallback extends BaseLoadCallback {
    public final InterstitialCallbackSource callbackSource;

    /**
     * There is one callback object per instance, created with it and returned unchanged by every
     * getLoadCallback call.
     */
    private final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            ((InterstitialAdWrapper) wrapper).setLoadedAd(ad);
            // The ad is already stored in the wrapper by the time the listener hears of the load.
            onLoaded();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            onFailed(error);
        }
    };

    /**
     * The cast in onAdLoaded holds because this constructor only accepts an InterstitialAdWrapper.
     */
    public InterstitialLoadCallback(InterstitialCallbackSource callbackSource, InterstitialAdWrapper wrapper) {
        super(wrapper);
        this.callbackSource = callbackSource;
    }

    public InterstitialAdLoadCallback getLoadCallback() {
        return loadCallback;
    }
}
