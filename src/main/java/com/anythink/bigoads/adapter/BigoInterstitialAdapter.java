package com.anythink.bigoads.adapter;

import android.app.Activity;
import android.content.Context;
import android.webkit.ValueCallback;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

/**
 * Interstitial adapter. It waits for initSDK, then loads by slot id only, with no size options.
 */
public class BigoInterstitialAdapter extends CustomInterstitialAdapter implements BigoAdsManager.BigoAdListenerBridge<InterstitialAd> {

    public static final String AD_TYPE = "BigoInterstitialAd";

    private String mSlotId;

    private InterstitialAd mInterstitialAd;

    @Override
    public void destory() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        // After this, isAdReady is false, so show only logs.
        mInterstitialAd = null;
    }

    @Override
    public boolean isAdReady() {
        if (mInterstitialAd == null) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it does not loaded.");
            return false;
        }
        if (mInterstitialAd.isExpired()) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it's expired.");
            return false;
        }
        return true;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtras, final Map<String, Object> localExtras) {
        // 首先初始化 SDK
        BigoAdsManager.initSDK(context, AD_TYPE, serverExtras, localExtras, new ValueCallback<BigoAdsManager.InitResult>() {
            @Override
            public void onReceiveValue(BigoAdsManager.InitResult result) {
                // Stored before the error check, so getNetworkPlacementId has a value even when
                // init fails.
                mSlotId = result.slotId;

                if (result.error) {
                    if (mLoadListener != null) {
                        // Every init failure, including a timeout or a missing appId, is reported
                        // as code "1000".
                        mLoadListener.onAdLoadError(String.valueOf(1000), result.message);
                    }
                    return;
                }

                final InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
                builder.withSlotId(mSlotId);
                // The adapter is passed as the bridge and held weakly by the load listener.
                new InterstitialAdLoader.Builder().withAdLoadListener(new BigoAdsManager.BigoAdLoadListener<InterstitialAd>(mSlotId, AD_TYPE, BigoInterstitialAdapter.this)).build().loadAd(builder.build());
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // An expired or never-loaded ad is only logged here. No show-failure callback reaches the
        // host.
        if (isAdReady()) {
            mInterstitialAd.show();
        } else {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "show ad fail, ad not ready.");
        }
    }

    @Override
    public BaseAd onAdLoaded(InterstitialAd interstitialAd) {
        // Keeps the ad for isAdReady, show and destory.
        mInterstitialAd = interstitialAd;
        mInterstitialAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdError(AdError adError) {
                BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad error, [code:" + adError.getCode() + ", message:" + adError.getMessage() + "]");
            }

            @Override
            public void onAdImpression() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad impression.");
                //当时广告被展示了（代表回调到了广告展现这一行为）
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdOpened() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad opened.");
                //您应该暂停占用资源的活动，例如动画，视频等。
            }

            @Override
            public void onAdClicked() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad clicked.");
                //当时广告被点击了（代表回调到了广告点击这一行为）
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad closed.");
                // The close callback is forwarded only when an impression listener was attached
                // for this show.
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
                //您可以继续活动。
            }
        });
        // Returning null makes the load listener report onAdCacheLoaded() without a BaseAd.
        return null;
    }

    @Override
    public ATCustomLoadListener getATCustomLoadListener() {
        return mLoadListener;
    }

    @Override
    public String getNetworkPlacementId() {
        return mSlotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return BigoAdsManager.getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return BigoAdsManager.getNetworkName();
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return BigoAdsManager.setUserDataConsent(context, isConsent, isEUTraffic);
    }
}
