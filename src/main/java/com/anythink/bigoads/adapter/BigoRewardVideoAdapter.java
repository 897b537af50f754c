/*
 * Loads and shows a Bigo rewarded video through the mediation framework. loadCustomNetworkAd runs
 * BigoAdsManager.initSDK; its callback stores the slot id, then either reports the init error to
 * mLoadListener or starts a RewardVideoAdLoader whose listener is given this adapter as its
 * bridge. onAdLoaded keeps the ad in mRewardVideoAd and attaches an interaction listener that logs
 * events and forwards playback, click, close and reward events to mImpressionListener. show plays
 * the ad only while isAdReady holds, and destory releases it.
 */
package com.anythink.bigoads.adapter;

import android.app.Activity;
import android.content.Context;
import android.webkit.ValueCallback;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoRewardVideoAdapter extends CustomRewardVideoAdapter implements BigoAdsManager.BigoAdListenerBridge<RewardVideoAd> {

    public static final String AD_TYPE = "BigoRewardVideoAd";

    /**
     * 广告位id
     */
    private String mSlotId;

    /**
     * 广告对象
     */
    private RewardVideoAd mRewardVideoAd;

    @Override
    public void destory() {
        if (mRewardVideoAd != null) {
            // destroy is called only on a held ad, but the field is cleared in every case, so
            // isAdReady returns false until a new load delivers an ad.
            mRewardVideoAd.destroy();
        }

        mRewardVideoAd = null;
    }

    @Override
    public boolean isAdReady() {

        if (mRewardVideoAd == null) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it does not loaded.");
            return false;
        }

        // A loaded ad can still lapse: an expired ad counts as not ready, so show logs and skips
        // it rather than playing it.
        if (mRewardVideoAd.isExpired()) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it's expired.");
            return false;
        }

        return true;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, final Map<String, Object> localExtras) {

        BigoAdsManager.initSDK(context, AD_TYPE, serverExtras, localExtras, new ValueCallback<BigoAdsManager.InitResult>() {
            @Override
            public void onReceiveValue(BigoAdsManager.InitResult initResult) {

                // The slot id is stored before the error check so logging and
                // getNetworkPlacementId have it even when init fails; failures go to mLoadListener
                // with the code string "1000".
                mSlotId = initResult.slotId;

                if (initResult.error) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(String.valueOf(1000), initResult.message);
                    }
                    return;
                }

                // new request
                RewardVideoAdRequest adRequest = new RewardVideoAdRequest.Builder().withSlotId(mSlotId).build();
                // call load
                RewardVideoAdLoader.Builder builder = new RewardVideoAdLoader.Builder();
                RewardVideoAdLoader rewardVideoAdLoader = builder.withAdLoadListener(new BigoAdsManager.BigoAdLoadListener<RewardVideoAd>(mSlotId, AD_TYPE, BigoRewardVideoAdapter.this)).build();
                rewardVideoAdLoader.loadAd(adRequest);
            }
        });

    }

    @Override
    public void show(Activity activity) {
        if (isAdReady()) {
            // isAdReady guarantees mRewardVideoAd is non-null and unexpired here; a not-ready ad
            // only produces an error log, with no failure callback to mImpressionListener.
            mRewardVideoAd.show();
        } else {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "show ad fail, ad not ready.");
        }
    }

    @Override
    public BaseAd onAdLoaded(RewardVideoAd ad) {

        // The ad is kept before the listener is attached so isAdReady and show can use it; because
        // this method returns null instead of a BaseAd, the loaded state lives only in this field.
        this.mRewardVideoAd = ad;

        ad.setAdInteractionListener(new RewardAdInteractionListener() {

            @Override
            public void onAdError(AdError adError) {
                BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad error, [code:" + adError.getCode() + ", message:" + adError.getMessage()+"]");
                if (mImpressionListener != null) {
                    // The numeric SDK code is turned into text by string concatenation, so an int
                    // code such as 1001 is reported as "1001" alongside the SDK message.
                    mImpressionListener.onRewardedVideoAdPlayFailed(adError.getCode()+"", adError.getMessage());
                }
            }

            @Override
            public void onAdOpened() {
                // Opening is only logged; the start of playback is signalled from onAdImpression
                // instead.
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad opened.");
            }

            @Override
            public void onAdImpression() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad impression.");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdClicked() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad clicked.");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onAdClosed() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad closed.");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdRewarded() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad rewarded.");
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }

        });

        return null;
    }

    @Override
    public ATCustomLoadListener getATCustomLoadListener() {
        return mLoadListener;
    }

    @Override
    public String getNetworkName() {
        return BigoAdsManager.getNetworkName();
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
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return BigoAdsManager.setUserDataConsent(context, isConsent, isEUTraffic);
    }

}
