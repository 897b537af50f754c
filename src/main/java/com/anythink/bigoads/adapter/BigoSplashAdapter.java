/*
 * Loads and shows a Bigo splash ad through the mediation framework. loadCustomNetworkAd runs
 * BigoAdsManager.initSDK; its callback stores the slot id and then either reports an init error to
 * mLoadListener with the code string "1000" or builds a SplashAdRequest. That request gets an
 * optional app name and logo from localExtras, and a SplashAdLoader that receives this adapter as
 * its bridge starts the load. onAdLoaded keeps the ad and maps its interaction events onto
 * mImpressionListener. show places the ad in the given container only while isAdReady holds, and
 * destory releases it.
 */
package com.anythink.bigoads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class BigoSplashAdapter extends CustomSplashAdapter implements BigoAdsManager.BigoAdListenerBridge<SplashAd> {

    public static final String AD_TYPE = "BigoSplashAd";

    /**
     * 广告位id
     */
    private String mSlotId;

    /**
     * 广告对象
     */
    private SplashAd mSplashAd;

    @Override
    public void destory() {
        if (mSplashAd != null) {
            mSplashAd.destroy();
            // Destroying and then nulling the ad makes isAdReady report it as not loaded until
            // another load delivers one.
            mSplashAd = null;
        }
    }

    @Override
    public boolean isAdReady() {

        if (mSplashAd == null) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it does not loaded.");
            return false;
        }

        // An expired ad is treated as not ready, so show logs instead of displaying it.
        if (mSplashAd.isExpired()) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it's expired.");
            return false;
        }

        return true;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, final Map<String, Object> localExtras) {

        BigoAdsManager.initSDK(context, AD_TYPE, serverExtras, localExtras, new ValueCallback<BigoAdsManager.InitResult>() {
            @Override
            public void onReceiveValue(BigoAdsManager.InitResult initResult) {

                mSlotId = initResult.slotId;

                if (initResult.error) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(String.valueOf(1000), initResult.message);
                    }
                    return;
                }

                // new request builder
                SplashAdRequest.Builder builder = new SplashAdRequest.Builder().withSlotId(mSlotId);
                // app name and logo
                Object appName = localExtras.get("bigoads_app_name");
                // Any non-null value is accepted and converted by string concatenation, so an
                // Integer 5 would become the app name "5".
                if (appName != null) {
                    builder.withAppName(appName + "");
                }
                Object appLogo = localExtras.get("bigoads_app_logo");
                // Only an Integer resource id is considered, and values of any other type are
                // ignored silently; the id is checked against the context's resources before use.
                if (appLogo != null && appLogo instanceof Integer) {
                    int logoId = (int) appLogo;
                    String resourceTypeName = "";
                    String resourceName = "";
                    Resources resources = context.getResources();
                    // An unknown id throws Resources.NotFoundException, which is swallowed; both
                    // names then stay empty and the logo is skipped.
                    try {
                        if (resources != null) {
                            resourceTypeName = resources.getResourceTypeName(logoId);
                            resourceName = resources.getResourceName(logoId);
                        }
                    } catch (Resources.NotFoundException throwable) {
                        // ignore
                    }
                    if (!TextUtils.isEmpty(resourceTypeName) && !TextUtils.isEmpty(resourceName)) {
                        // Only image-like resources are passed on: an id whose type name contains
                        // "drawable" or "mipmap" is used, while a "string" or "layout" id, for
                        // example, is dropped without error.
                        if (resourceTypeName.contains("mipmap") || resourceTypeName.contains("drawable")) {
                            builder.withAppLogo(logoId);
                        }
                    }
                }
                // new request
                SplashAdRequest adRequest = builder.build();
                // call load
                SplashAdLoader.Builder loaderBuilder = new SplashAdLoader.Builder();
                SplashAdLoader splashAdLoader =loaderBuilder.withAdLoadListener(new BigoAdsManager.BigoAdLoadListener<SplashAd>(mSlotId, AD_TYPE, BigoSplashAdapter.this)).build();
                splashAdLoader.loadAd(adRequest);
            }
        });
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        if (isAdReady()) {
            // isAdReady guarantees a non-null, unexpired ad here; a not-ready ad only produces an
            // error log and no callback to mImpressionListener.
            mSplashAd.showInAdContainer(viewGroup);
        } else {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "show ad fail, ad not ready.");
        }
    }

    @Override
    public BaseAd onAdLoaded(SplashAd ad) {

        this.mSplashAd = ad;

        ad.setAdInteractionListener(new SplashAdInteractionListener() {

            @Override
            public void onAdError(AdError adError) {
                // Errors after load are only logged; mImpressionListener receives no failure
                // callback for them.
                BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad error, [code:" + adError.getCode() + ", message:" + adError.getMessage()+"]");
            }

            // Opening and closing are not forwarded; the listener learns that the splash has ended
            // only through onAdFinished or onAdSkipped.
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdImpression() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad impression.");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad clicked.");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFinished() {
                if (mImpressionListener != null) {
                    // Natural completion and a user skip both map to the same onSplashAdDismiss,
                    // so the framework sees one kind of dismissal either way.
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdSkipped() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

        });

        // Returning null leaves the loaded ad only in mSplashAd, which isAdReady and show read.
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
