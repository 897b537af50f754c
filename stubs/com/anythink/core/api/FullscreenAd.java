// Stand-in part shared by AnyThink's interstitial and rewarded video (plain): a load fills from the
// placement's setting once the SDK is initialised (else it fails); a show plays the ad. Callbacks
// come on the main thread. A placement with a custom network ad source loads and shows through its
// adapter, whose readiness the unit then reports.
package com.anythink.core.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class FullscreenAd {
    private final Context context;
    protected final String placementId;
    private final String format;
    private final Map<String, Object> localExtra = new HashMap<>();
    private volatile boolean loading;
    private volatile ATAdInfo loaded;
    private volatile ATBaseAdAdapter adapter;

    protected FullscreenAd(Context context, String placementId, String format) {
        this.context = context;
        this.placementId = placementId;
        this.format = format;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.putAll(extra);
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, isAdReady());
    }

    public boolean isAdReady() {
        ATBaseAdAdapter source = adapter;
        return loaded != null && (source == null || isReady(source));
    }

    public void load() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ATSDK.isInited()) {
                loading = false;
                failed(new AdError("2001", "SDK not initialized"));
                return;
            }
            ATBaseAdAdapter source = ATSDK.newAdSource(context, placementId);
            adapter = source;
            if (source == null) {
                loading = false;
                loaded = ATSDK.fill(placementId, format);
                loaded();
                return;
            }
            ATSDK.loadAdSource(context, placementId, source, localExtra, new ATCustomLoadListener() {
                @Override
                public void onAdCacheLoaded(BaseAd... baseAds) {
                    loading = false;
                    loaded = ATSDK.fill(placementId, format, source);
                    loaded();
                }

                @Override
                public void onAdLoadError(String errorCode, String errorMsg) {
                    loading = false;
                    failed(new AdError(errorCode, errorMsg));
                }
            });
        });
    }

    /**
     * This stub ignores the scenario, and only a custom adapter receives the activity, unlike
     * AnyThink, which shows the ad in the activity and reports the scenario.
     */
    public void show(Activity activity, String scenario) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ATAdInfo ad = loaded;
            ATBaseAdAdapter source = adapter;
            loaded = null;
            adapter = null;
            if (ad != null && source != null) {
                showSource(source, activity, ad);
            } else if (ad != null) {
                play(ad);
            }
        });
    }

    protected abstract void loaded();

    protected abstract void failed(AdError error);

    protected abstract void play(ATAdInfo ad);

    protected abstract boolean isReady(ATBaseAdAdapter source);

    /** Shows through the ad source's adapter, forwarding its events; the host destroys it on close. */
    protected abstract void showSource(ATBaseAdAdapter source, Activity activity, ATAdInfo ad);
}
