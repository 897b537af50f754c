// Stand-in for AnyThink's banner view (plain): a plain view. A load fills from the placement's
// setting once the SDK is initialised (else it fails); a loaded banner on screen reports shown each
// time it is attached. Callbacks come on the main thread.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private final Map<String, Object> localExtra = new HashMap<>();
    private ATAdInfo loaded;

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
        if (loaded != null) {
            listener.onBannerShow(loaded);
        }
    }
}
