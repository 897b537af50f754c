/*
 * Loads a Bigo native ad for the mediation framework. loadCustomNetworkAd first runs
 * BigoAdsManager.initSDK, and its callback records the application context and slot id. The
 * callback then either reports an init failure to mLoadListener or builds a NativeAdRequest and a
 * loader that receives this adapter as its bridge. onAdLoaded wraps a delivered NativeAd in a
 * BigoNativeAd built from the stored context and slot id. Name, version and consent calls delegate
 * to BigoAdsManager.
 */
package com.anythink.bigoads.adapter;

import android.content.Context;
import android.webkit.ValueCallback;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.Map;

import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;

public class BigoNativeAdapter extends CustomNativeAdapter implements BigoAdsManager.BigoAdListenerBridge<NativeAd> {

    public static final String AD_TYPE = "BigoNativeAd";

    /**
     * 广告位id
     */
    private String mSlotId;
    /**
     * Context
     */
    private Context mContext;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, final Map<String, Object> localExtras) {

        BigoAdsManager.initSDK(context, AD_TYPE, serverExtras, localExtras, new ValueCallback<BigoAdsManager.InitResult>() {
            @Override
            public void onReceiveValue(BigoAdsManager.InitResult initResult) {

                // Both fields are set before the error check, so getNetworkPlacementId reports the
                // slot id even when init fails. The application context keeps the wrapped ad from
                // holding a short-lived caller context.
                mContext = context.getApplicationContext();
                mSlotId = initResult.slotId;

                if (initResult.error) {
                    if (mLoadListener != null) {
                        // An init failure is reported with the fixed code string "1000" and the
                        // message carried by InitResult, and no request is built.
                        mLoadListener.onAdLoadError(String.valueOf(1000), initResult.message);
                    }
                    return;
                }

                // new request
                NativeAdRequest adRequest = new NativeAdRequest.Builder().withSlotId(mSlotId).build();
                // call load
                NativeAdLoader.Builder builder = new NativeAdLoader.Builder();
                NativeAdLoader nativeAdLoader = builder.withAdLoadListener(new BigoAdsManager.BigoAdLoadListener<NativeAd>(mSlotId, AD_TYPE, BigoNativeAdapter.this)).build();
                nativeAdLoader.loadAd(adRequest);
            }
        });
    }

    @Override
    public BaseAd onAdLoaded(NativeAd ad) {
        // mContext and mSlotId are already set here, because the load that delivers this ad is
        // started only from the init callback, after both assignments.
        return new BigoNativeAd(mContext, mSlotId, ad);
    }

    @Override
    public void destory() {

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
