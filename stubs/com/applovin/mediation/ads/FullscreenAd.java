// Stand-in part shared by AppLovin MAX's interstitial and rewarded ads (plain): a load fills from
// the unit's setting once the SDK is initialised (else it fails); a show reports displayed, the
// revenue, then hidden. Callbacks come on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;

abstract class FullscreenAd {
    final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private volatile AppLovinSdk.Ad loaded;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AppLovinSdk.ready()) {
                listener.onAdLoadFailed(adUnitId, new AppLovinSdk.Error(-1, "SDK not initialized"));
                return;
            }
            loaded = AppLovinSdk.fill(adUnitId, format);
            listener.onAdLoaded(loaded);
        });
    }

    /**
     * This stub ignores the placement, unlike MAX, which reports it with the ad's events.
     */
    public void showAd(String placement) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AppLovinSdk.Ad ad = loaded;
            loaded = null;
            if (ad == null) {
                listener.onAdDisplayFailed(AppLovinSdk.fill(adUnitId, format), new AppLovinSdk.Error(-23, "ad not ready"));
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            watched(ad);
            listener.onAdHidden(ad);
        });
    }

    /** Between displayed and hidden. */
    void watched(AppLovinSdk.Ad ad) {
    }
}
