package com.anythink.bigoads.adapter;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;

import java.util.HashSet;
import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

/**
 * Banner adapter. It waits for initSDK, then loads a banner in the sizes listed in serverExtras
 * "size".
 */
public class BigoBannerAdapter extends CustomBannerAdapter implements BigoAdsManager.BigoAdListenerBridge<BannerAd> {

    public static final String AD_TYPE = "BigoBannerAd";
    private String mSlotId;
    private BannerAd mBannerAd;

    @Override
    public void destory() {
        // Clearing the reference makes isAdReady false and getBannerView null afterward.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        mBannerAd = null;
    }

    @Override
    public boolean isAdReady() {
        if (mBannerAd == null) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it does not loaded.");
            return false;
        }
        if (mBannerAd.isExpired()) {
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


                final BannerAdRequest.Builder builder = new BannerAdRequest.Builder();
                builder.withSlotId(mSlotId);
                // Comma-separated list, for example "320x50, 300x250". A missing value becomes
                // "null" and matches no size.
                final String[] bannerSizes = ("" + serverExtras.get("size")).split(",");

                // The set drops repeated sizes. Unlisted sizes are skipped, and if none match, an
                // empty array is sent.
                final HashSet<AdSize> set = new HashSet<>();
                for (int i = 0; bannerSizes != null && i < bannerSizes.length; i++) {
                    final String bannerSize = bannerSizes[i];
                    if (bannerSize != null) {
                        switch (bannerSize.trim()) {
                            case "320x50":
                                set.add(AdSize.BANNER);
                                break;
                            case "300x250": // MRECT
                                set.add(AdSize.MEDIUM_RECTANGLE);
                                break;
                            case "336x280": // LREC
                                set.add(AdSize.LARGE_RECTANGLE);
                                break;
                            case "320x100": // Large Banner
                                set.add(AdSize.LARGE_BANNER);
                                break;
                        }
                    }
                    // 320x480 不支持
                    // 728x90 不支持
                }
                builder.withAdSizes(set.toArray(new AdSize[set.size()]));

                // The adapter is passed as the bridge. Results come back through onAdLoaded or
                // getATCustomLoadListener.
                new BannerAdLoader.Builder().withAdLoadListener(new BigoAdsManager.BigoAdLoadListener<BannerAd>(mSlotId, AD_TYPE, BigoBannerAdapter.this)).build().loadAd(builder.build());
            }
        });
    }

    @Override
    public BaseAd onAdLoaded(BannerAd bannerAd) {
        // Keeps the ad for isAdReady, getBannerView and destory.
        mBannerAd = bannerAd;
        bannerAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdError(AdError adError) {
                BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad error, [code:" + adError.getCode() + ", message:" + adError.getMessage() + "]");
            }

            @Override
            public void onAdImpression() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad impression.");
                //当时广告被展示了（代表回调到了广告展现这一行为）
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdShow();
                }
            }

            @Override
            public void onAdOpened() {
                //您应该暂停占用资源的活动，例如动画，视频等。
            }

            @Override
            public void onAdClicked() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad clicked.");
                //当时广告被点击了（代表回调到了广告点击这一行为）
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                //您可以继续活动。
            }
        });
        // Returning null makes the load listener report onAdCacheLoaded() without a BaseAd.
        return null;
    }

    @Override
    public View getBannerView() {
        if (mBannerAd != null) {
            return mBannerAd.adView();
        }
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
