// Stand-in for AnyThink's interstitial (plain); see core.api.FullscreenAd. A show reports shown,
// the video start and end, then close; one through a custom network adapter reports what the
// adapter reports (shown, clicked, close).
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.AdError;
import com.anythink.core.api.FullscreenAd;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;

public class ATInterstitial extends FullscreenAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(context, placementId, "Interstitial");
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

    @Override
    protected boolean isReady(ATBaseAdAdapter source) {
        return ((CustomInterstitialAdapter) source).isAdReady();
    }

    @Override
    protected void showSource(ATBaseAdAdapter source, Activity activity, ATAdInfo ad) {
        ((CustomInterstitialAdapter) source).internalShow(activity, new CustomInterstitialEventListener() {
            @Override
            public void onInterstitialAdShow() {
                listener.onInterstitialAdShow(ad);
            }

            @Override
            public void onInterstitialAdClicked() {
                listener.onInterstitialAdClicked(ad);
            }

            @Override
            public void onInterstitialAdClose() {
                listener.onInterstitialAdClose(ad);
                source.destory();
            }
        });
    }
}
