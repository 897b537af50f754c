// Stand-in part shared by AnyThink's interstitial and rewarded video (plain): a load fills from the
// placement's setting once the SDK is initialised (else it fails); a show plays the ad. Callbacks
// come on the main thread.
package com.anythink.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class FullscreenAd {
    protected final String placementId;
    private final String format;
    private final Map<String, Object> localExtra = new HashMap<>();
    private volatile boolean loading;
    private volatile ATAdInfo loaded;

    protected FullscreenAd(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.putAll(extra);
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, loaded != null);
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    public void load() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (!ATSDK.isInited()) {
                failed(new AdError("2001", "SDK not initialized"));
                return;
            }
            loaded = ATSDK.fill(placementId, format);
            loaded();
        });
    }

    public void show(Activity activity, String scenario) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ATAdInfo ad = loaded;
            loaded = null;
            if (ad != null) {
                play(ad);
            }
        });
    }

    protected abstract void loaded();

    protected abstract void failed(AdError error);

    protected abstract void play(ATAdInfo ad);
}
