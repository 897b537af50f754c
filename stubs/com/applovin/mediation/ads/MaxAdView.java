// Stand-in for AppLovin MAX's banner view (plain): a plain view. A load fills from the unit's
// setting once the SDK is initialised (else it fails); a loaded banner on screen reports displayed
// and its revenue each time it is attached. Callbacks come on the main thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private AppLovinSdk.Ad loaded;
    private boolean autoRefresh;
    private String placement;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * The placement is stored but never used in this stub, unlike MAX, which reports it with the
     * banner's events.
     */
    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * This stub only sets a flag that nothing reads and never reloads, unlike MAX, which refreshes
     * the banner on a timer while auto-refresh is on.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AppLovinSdk.ready()) {
                listener.onAdLoadFailed(adUnitId, new AppLovinSdk.Error(-1, "SDK not initialized"));
                return;
            }
            loaded = AppLovinSdk.fill(adUnitId, MaxAdFormat.BANNER);
            listener.onAdLoaded(loaded);
            if (isAttachedToWindow()) {
                displayed();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded != null) {
            displayed();
        }
    }

    private void displayed() {
        listener.onAdDisplayed(loaded);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(loaded);
        }
    }
}
