/*
 * Loads and shows a popup banner ad for one placement. loadAd checks the placement against
 * SdkConfig, then requestAd clears old data, marks loading, and either fetches at once or starts
 * SDK init and lets initListener retry. Each request is bounded by a 120-second RxJava timer. The
 * success, failure and timeout paths clear loading, drop the timer and remove initListener, and
 * the listener hears of success or of an error. show opens PopupBannerActivity with the loaded
 * URL.
 */
package app.ads;

import android.content.Context;
import android.webkit.URLUtil;

import com.adfly.sdk.interactive.PopupBannerActivity;

import app.lorveno.IntentLauncher;
import app.lorveno.AdFailure;
import app.lorveno.AdInfo;
import app.lorveno.AdSdk;
import app.lorveno.CleanupListener;
import app.lorveno.AdFlyLog;
import app.lorveno.SdkConfig;
import app.adbean.PopupBannerAdBean;
import app.offline.AdRequests;
import app.offline.ApiCallback;
import app.offline.InitCall;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class PopupBannerAd implements Ad {
    public final String placementId;
    public final AdInfo info;
    /**
     * Handle of the pending timeout timer, or null when none is running.
     */
    public Disposable timeoutTask;
    /**
     * True from requestAd until success, failure, timeout or destroy; loadAd does nothing while it
     * is set.
     */
    public boolean loading = false;
    public PopupBannerAdBean adData;
    public InitCall fetchCall;
    public AdListener listener;

    /**
     * Registered only when requestAd had to start init. If it fires while still loading, it drops
     * the old timer and calls requestAd again, which fetches if the SDK now reports initialized
     * and otherwise starts init again.
     */
    public final CleanupListener initListener = new CleanupListener() {
        @Override
        public void onCleanup() {
            if (!isLoading()) {
                return;
            }

            cancelTimeout();
            requestAd();
        }
    };

    /**
     * Called by Observable.timer, which by default emits on RxJava's computation scheduler rather
     * than the main thread; the loading check ignores a tick that arrives after the load has
     * ended.
     */
    private void onTimeout(Long ignored) {
        if (!isLoading()) {
            return;
        }

        loading = false;
        timeoutTask = null;
        AdSdk.getInstance().removeCleanupListener(initListener);
        cancelFetch();
        // When data already arrived, the timeout ends the load silently instead of reporting
        // failure.
        if (!isAdLoaded()) {
            notifyFailed(AdError.TIMEOUT);
        }
    }

    public PopupBannerAd(String placementId) {
        this.placementId = placementId;
        info = new AdInfo(placementId);
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public synchronized void loadAd() {
        // A null adUnits skips the placement check entirely.
        if (SdkConfig.getInstance().adUnits != null && !SdkConfig.getInstance().adUnits.isAllowed(placementId)) {
            AdError error = AdError.NOT_ALLOWED;
            AdFlyLog.logError("PopupBannerAd", "loadAd fail: " + error);
            notifyFailed(error);
            return;
        }

        if (isLoading()) {
            AdFlyLog.logError("PopupBannerAd", "loadAd, is loading, skip.");
            return;
        }

        requestAd();
    }

    @Override
    public void show() {
        if (!AdSdk.isInitialized()) {
            AdFlyLog.logWarning("PopupBannerAd", "show, SDK is not initialized.");
            return;
        }

        if (!isAdLoaded()) {
            AdFlyLog.logWarning("PopupBannerAd", "show, Ad is not loaded.");
            return;
        }

        Context context = AdSdk.getInstance().getContext();
        // adData is kept after showing, so show can open the same banner again until destroy or a
        // new load.
        IntentLauncher.launch(context, PopupBannerActivity.b(context, adData.getUrl(), true));
    }

    @Override
    public void destroy() {
        adData = null;
        cancelFetch();
        cancelTimeout();
        AdSdk.getInstance().removeCleanupListener(initListener);
        loading = false;
    }

    public final void cancelFetch() {
        if (fetchCall != null) {
            fetchCall.cancel();
            fetchCall = null;
        }
    }

    public final void fetchAd(Context context, String placementId) {
        // A fetch already in flight makes this a no-op, so repeated retries never create parallel
        // requests.
        if (fetchCall != null) {
            return;
        }
        fetchCall = AdRequests.queryPopupBanner(context, placementId, new ApiCallback<PopupBannerAdBean>() {
            @Override
            public void onError(int code, String msg, String body) {
                AdFlyLog.logError("PopupBannerAd", "fetch data failed, please check the network");
                fetchCall = null;

                AdError error;
                // Maps request codes to errors: -1000 becomes 5003, a positive code such as 404 is
                // passed through with its message, and anything else, e.g. -1, becomes 5005.
                if (code == -1000) {
                    error = new AdError(5003, "Request Error: " + code);
                } else if (code > 0) {
                    error = new AdError(code, msg);
                } else {
                    error = new AdError(5005, "Request Error: " + code);
                }
                notifyFailed(error);
            }

            @Override
            public void onSuccess(PopupBannerAdBean newData) {
                fetchCall = null;
                // Only data with an http or https URL counts as loaded; null data or any other URL
                // fails with 5003.
                if (newData != null && (URLUtil.isHttpUrl(newData.getUrl()) || URLUtil.isHttpsUrl(newData.getUrl()))) {
                    adData = newData;
                    notifySuccess();
                } else {
                    AdFlyLog.logError("PopupBannerAd", "Data format error");
                    AdError error = new AdError(5003, "Data format is not standardized");
                    notifyFailed(error);
                }
            }
        });
    }

    public void notifyFailed(AdFailure error) {
        loading = false;
        cancelTimeout();
        AdSdk.getInstance().removeCleanupListener(initListener);

        AdListener l = listener;
        if (l != null) {
            l.onFailed(info, error);
        }
    }

    @Override
    public boolean isReady() {
        return isAdLoaded();
    }

    @Override
    public boolean isAdLoaded() {
        return adData != null;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void cancelTimeout() {
        if (timeoutTask != null) {
            timeoutTask.dispose();
            timeoutTask = null;
        }
    }

    public final void startTimeout() {
        // Cancelling first means a retry from initListener never leaves two timers running.
        cancelTimeout();
        timeoutTask = Observable.timer(120L, TimeUnit.SECONDS)
                .subscribe(this::onTimeout);
    }

    public final void requestAd() {
        // Clearing old data keeps isAdLoaded false until this request succeeds, so a timeout
        // during it reports TIMEOUT.
        adData = null;
        loading = true;

        if (!AdSdk.isInitialized()) {
            AdSdk.getInstance().init();
            startTimeout();
            AdSdk.getInstance().addCleanupListener(initListener);
        } else {
            startTimeout();
            fetchAd(AdSdk.getInstance().getContext(), placementId);
        }
    }

    public void notifySuccess() {
        loading = false;
        cancelTimeout();
        AdSdk.getInstance().removeCleanupListener(initListener);

        AdListener l = listener;
        if (l != null) {
            l.onSuccess(info);
        }
    }
}
