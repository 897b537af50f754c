// Stand-in for AnyThink's banner view (plain): a plain view. A load fills from the placement's
// setting once the SDK is initialised (else it fails); a loaded banner on screen reports shown each
// time it is attached. Callbacks come on the main thread. A placement with a custom network ad
// source loads through its adapter and shows the adapter's banner view, which reports its own shows
// and clicks; the previous adapter is destroyed on each load.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;

import java.util.HashMap;
import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private final Map<String, Object> localExtra = new HashMap<>();
    private ATAdInfo loaded;
    private CustomBannerAdapter adapter;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.putAll(extra);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ATSDK.isInited()) {
                listener.onBannerFailed(new AdError("2001", "SDK not initialized"));
                return;
            }
            if (adapter != null) {
                removeAllViews();
                adapter.destory();
            }
            adapter = (CustomBannerAdapter) ATSDK.newAdSource(getContext(), placementId);
            if (adapter != null) {
                loadSource(adapter);
                return;
            }
            loaded = ATSDK.fill(placementId, "Banner");
            listener.onBannerLoaded();
            if (isAttachedToWindow()) {
                listener.onBannerShow(loaded);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded != null && adapter == null) {
            listener.onBannerShow(loaded);
        }
    }

    private void loadSource(CustomBannerAdapter source) {
        source.setAdEventListener(new CustomBannerEventListener() {
            @Override
            public void onBannerAdShow() {
                listener.onBannerShow(loaded);
            }

            @Override
            public void onBannerAdClicked() {
                listener.onBannerClicked(loaded);
            }
        });
        ATSDK.loadAdSource(getContext(), placementId, source, localExtra, new ATCustomLoadListener() {
            @Override
            public void onAdCacheLoaded(BaseAd... baseAds) {
                loaded = ATSDK.fill(placementId, "Banner", source);
                addView(source.getBannerView());
                listener.onBannerLoaded();
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                listener.onBannerFailed(new AdError(errorCode, errorMsg));
            }
        });
    }
}
