/*
 * Wraps a loaded Bigo NativeAd. The constructor copies the title, description and call to action
 * into the CustomNativeAd fields, and hooks an interaction listener that logs each event and
 * forwards impressions and clicks to the host. prepare binds the app's view and destroy releases
 * the Bigo ad; both do nothing once destroy has run.
 */
package com.anythink.bigoads.adapter;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.NativeAd;

/**
 * A loaded Bigo native ad as AnyThink's native ad: its texts, the app's ad view bound for
 * interaction, and the impression and click reported to the host.
 */
public class BigoNativeAd extends CustomNativeAd {

    private final String mSlotId;
    private NativeAd mNativeAd;

    public BigoNativeAd(Context context, String slotId, NativeAd nativeAd) {
        mSlotId = slotId;
        mNativeAd = nativeAd;
        setTitle(nativeAd.getTitle());
        setDescriptionText(nativeAd.getDescription());
        setCallToActionText(nativeAd.getCallToAction());
        nativeAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdError(AdError adError) {
                // Errors are only logged; the host is not told.
                BigoAdsManager.log(mSlotId, BigoNativeAdapter.AD_TYPE, true, "ad error, [code:" + adError.getCode() + ", message:" + adError.getMessage() + "]");
            }

            @Override
            public void onAdImpression() {
                BigoAdsManager.log(mSlotId, BigoNativeAdapter.AD_TYPE, false, "ad impression.");
                notifyAdImpression();
            }

            @Override
            public void onAdClicked() {
                BigoAdsManager.log(mSlotId, BigoNativeAdapter.AD_TYPE, false, "ad clicked.");
                notifyAdClicked();
            }

            // Open and close events are not forwarded.
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    @Override
    public void prepare(View view) {
        if (mNativeAd != null) {
            mNativeAd.registerViewForInteraction(view);
        }
    }

    @Override
    public void destroy() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        // Nulling the field turns a second destroy, and any later prepare, into a no-op.
        mNativeAd = null;
    }
}
