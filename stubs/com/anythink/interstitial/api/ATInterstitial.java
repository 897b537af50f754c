// Stand-in for AnyThink's interstitial (plain); see core.api.FullscreenAd. A show reports shown,
// the video start and end, then close.
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.FullscreenAd;

public class ATInterstitial extends FullscreenAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId, "Interstitial");
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onInterstitialAdLoaded();
    }

    @Override
    protected void failed(AdError error) {
        listener.onInterstitialAdLoadFail(error);
    }

    @Override
    protected void play(ATAdInfo ad) {
        listener.onInterstitialAdShow(ad);
        listener.onInterstitialAdVideoStart(ad);
        listener.onInterstitialAdVideoEnd(ad);
        listener.onInterstitialAdClose(ad);
    }
}
