/*
 * Runs the load-and-show lifecycle of one splash ad unit. loadAd checks the unit id against the
 * configured list, then starts loading. If the SDK is not yet initialized it waits for
 * initListener; otherwise it asks SplashAdLoader to fetch with fetchCallback. Either way, a
 * 120-second timer bounds the wait. The loading flag, the timer and the stored LoadedAd are shared
 * state: fetchCallback and onTimeout act only while loading is true and both clear it, so only the
 * first of them reports. show hands a loaded, valid ad to a SplashAdView on the container's
 * thread, and adEventListener turns that ad's events into listener calls.
 */
package app.nativevideo;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import app.lorveno.AdError;
import app.lorveno.AdListener;
import app.lorveno.AdSdk;
import app.lorveno.BaseAd;
import app.lorveno.CleanupListener;
import app.lorveno.AdFlyLog;
import app.lorveno.SdkConfig;
import app.adloader.LoadCallback;
import app.adloader.LoadedAd;
import app.adloader.ShowCallback;
import app.media.MediaContent;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * 这个是用来实现广告位接口的实现类
 */
public class SplashAdImpl implements SplashAd, BaseAd {
    public final String id;
    public SplashAdCallback listener;
    public LoadedAd ad;
    public Disposable timer;
    /**
     * True from startLoading until a result, a timeout or destroy; loadAd skips calls while it is
     * set.
     */
    public boolean loading = false;
    public MediaContent mediaContent;
    public SplashAdView view;

    public SplashAdImpl(String id) {
        this.id = id;
    }

    @Override
    public void setListener(SplashAdCallback listener) {
        this.listener = listener;
    }

    @Override
    public void show(final Activity activity, final ViewGroup adContainer) {
        // isAdLoaded is checked before isAdInvalidated, because the latter reads ad and needs it
        // non-null.
        SplashAdError error;
        if (!AdSdk.isInitialized()) {
            error = SplashAdError.NOT_INITIALIZED;
        } else if (!isAdLoaded()) {
            error = new SplashAdError(SplashAdError.ERROR_NO_FILL_CODE, "Ad is not loaded.");
        } else if (isAdInvalidated()) {
            error = SplashAdError.INVALID;
        } else {
            showInView(adContainer);
            return;
        }
        notifyShowError(error);
    }

    @Override
    public void destroy() {
        // The listener is cleared here, so no later notify call reaches the caller after destroy.
        releaseView();
        listener = null;
        ad = null;
        SplashAdLoader.getInstance().cancelFetch(id, fetchCallback);
        cancelTimer();
        AdSdk.getInstance().removeCleanupListener(initListener);
        loading = false;
    }

    public void releaseView() {
        if (view != null) {
            view.detach();
        }
        view = null;
    }

    @Override
    public String getUnitId() {
        return id;
    }

    @Override
    public String getId() {
        if (ad != null) {
            return ad.getId();
        }
        return null;
    }

    public LoadedAd getAd() {
        return ad;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    @Override
    public boolean isAdInvalidated() {
        return !ad.isValid();
    }

    @Override
    public boolean isAdLoaded() {
        return ad != null;
    }

    @Override
    public boolean isReady() {
        return isAdLoaded() && !isAdInvalidated();
    }

    public void notifyImpression() {
        // The listener is read once into a local, so destroy clearing the field between the null
        // check and the call cannot lead to a call on null.
        AdListener l = listener;
        if (l != null) {
            l.onAdImpression(this);
        }
    }

    public void notifyShowError(SplashAdError error) {
        AdListener l = listener;
        if (l != null) {
            l.onAdShowError(this, error);
        }
    }

    /**
     * Reports a finished load through onAdLoaded. It is called from fetchCallback.onLoaded.
     */
    public void notifyLoaded() {
        AdListener l = listener;
        if (l != null) {
            l.onAdLoaded(this);
        }
    }

    public void notifyFailed(SplashAdError error) {
        AdListener l = listener;
        if (l != null) {
            l.onAdLoadFailed(this, error);
        }
    }

    public final void startTimer() {
        cancelTimer();
        // Observable.timer emits on RxJava's computation scheduler by default, so onTimeout runs
        // off the main thread.
        timer = Observable.timer(120L, TimeUnit.SECONDS)
                .subscribe(this::onTimeout);
    }

    private void onTimeout(Long ignore) {
        // A load that already finished, failed or was destroyed has cleared loading, so a late
        // tick does nothing.
        if (!isLoading()) {
            return;
        }
        loading = false;
        timer = null;
        AdSdk.getInstance().removeCleanupListener(initListener);
        SplashAdLoader.getInstance().cancelFetch(id, fetchCallback);
        // TIMEOUT is reported only if no ad arrived; the fetch is cancelled either way.
        if (!isAdLoaded()) {
            notifyFailed(SplashAdError.TIMEOUT);
        }
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    public final void showInView(final ViewGroup container) {
        AdSdk sdk = AdSdk.getInstance();
        Context context = sdk.getContext();
        if (context == null) {
            notifyShowError(new SplashAdError(SplashAdError.ERROR_NO_FILL_CODE, "Sdk initialize error, context is null."));
            return;
        }
        // The ad is marked showing before the view is posted, so a loadAd arriving in the meantime
        // fails with 5009 instead of replacing this ad.
        ad.setShowing(true);
        // View.post queues the work on the container's UI thread, so view creation happens there
        // even when show is called from another thread.
        container.post(new Runnable() {
            @Override
            public void run() {
                releaseView();
                int countDownSecond = 0;
                SdkConfig config = SdkConfig.getInstance();
                if (config.adConfig != null && config.adConfig.getSplashConfig() != null) {
                        countDownSecond = config.adConfig.getSplashConfig().getSkipSeconds();
                }
                // A missing config or a configured 0 falls back to DEFAULT_SKIP_COUNTDOWN, which
                // is 4 seconds; a configured 6 stays 6.
                if (countDownSecond == 0) {
                    countDownSecond = SplashAdView.DEFAULT_SKIP_COUNTDOWN;
                }
                view = new SplashAdView(container.getContext());
                view.show(SplashAdImpl.this, container, countDownSecond);
            }
        });
    }

    @Override
    public synchronized void loadAd() {
        SdkConfig config = SdkConfig.getInstance();
        // With no unit list configured, any unit id is accepted.
        if (config.adUnits != null) {
            if (!config.adUnits.contains(getUnitId())) {
                SplashAdError error = SplashAdError.INVALID_UNIT_ID;
                AdFlyLog.logError("SplashAd", "loadAd fail: " + error);
                notifyFailed(error);
                return;
            }
        }
        if (isLoading()) {
            AdFlyLog.logError("SplashAd", "loadAd, is loading, skip.");
            return;
        }
        startLoading();
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void startLoading() {
        // An ad on screen blocks a new load with code 5009. Otherwise the previous ad is dropped,
        // so isAdLoaded stays false until fetchCallback stores a new one.
        if (ad != null && ad.isShowing()) {
            SplashAdError error = new SplashAdError(SplashAdError.ERROR_SHOWING_CODE, "Ad is showing");
            notifyFailed(error);
            return;
        }
        ad = null;
        loading = true;
        // Before init completes, loading only starts the timer and waits. initListener calls
        // startLoading again once init finishes, and that call takes the fetch branch.
        if (!AdSdk.isInitialized()) {
            // 等待初始化完成
            AdSdk.getInstance().init();
            startTimer();
            AdSdk.getInstance().addCleanupListener(initListener);
        } else {
            startTimer();
            SplashAdLoader.getInstance().fetchAd(id, fetchCallback);
        }
    }

    public final LoadCallback fetchCallback = new LoadCallback() {
        @Override
        public void onFailed(AdError info) {
            // Results that arrive after an ad is stored, or after loading ended through timeout or
            // destroy, are ignored.
            if (isAdLoaded()) {
                return;
            }
            if (!isLoading()) {
                return;
            }
            loading = false;
            cancelTimer();
            AdSdk.getInstance().removeCleanupListener(initListener);
            SplashAdLoader.getInstance().cancelFetch(id, fetchCallback);
            SplashAdError error = new SplashAdError(info);
            notifyFailed(error);
        }

        @Override
        public void onLoaded(LoadedAd loadedAd) {
            if (isAdLoaded()) {
                return;
            }
            if (!isLoading()) {
                return;
            }
            loading = false;
            cancelTimer();
            // ad is set before notifyLoaded, so the listener sees isAdLoaded() as true.
            ad = loadedAd;
            loadedAd.setEventListener(adEventListener);
            mediaContent = new NativeMediaContent(ad);

            AdSdk.getInstance().removeCleanupListener(initListener);
            SplashAdLoader.getInstance().cancelFetch(id, fetchCallback);
            notifyLoaded();
        }
    };

    /**
     * onShowError, onImpression, onClick and onClose act only if the event's ad is still the
     * stored one, so events from a replaced or cleared ad are ignored.
     */
    public final ShowCallback adEventListener = new ShowCallback() {
        @Override
        public void onShowError(LoadedAd loadedAd, AdError error) {
            if (!isAdLoaded()) {
                return;
            }
            if (ad != loadedAd) {
                return;
            }
            // Dropping the ad on a show error makes isAdLoaded false, so show reports no-fill
            // until a new load succeeds.
            ad = null;
            notifyShowError(new SplashAdError(error));
        }

        @Override
        public void onImpression(LoadedAd loadedAd) {
            if (!isAdLoaded()) {
                return;
            }
            if (ad != loadedAd) {
                return;
            }
            notifyImpression();
        }

        @Override
        public void onClick(LoadedAd loadedAd) {
            if (!isAdLoaded()) {
                return;
            }
            if (ad != loadedAd) {
                return;
            }
            if (listener != null) {
                listener.onAdClicked(SplashAdImpl.this);
            }
        }

        @Override
        public void onVideoEnd(LoadedAd loadedAd) {
            if (!isAdLoaded()) {
                return;
            }
        }

        @Override
        public void onClose(LoadedAd loadedAd) {
            if (!isAdLoaded()) {
                return;
            }
            if (ad != loadedAd) {
                return;
            }
            // Clearing ad before releaseView allows a new loadAd, since startLoading refuses only
            // while an ad is showing.
            ad = null;
            releaseView();
            if (listener != null) {
                listener.onAdClosed(SplashAdImpl.this);
            }
        }
    };

    public final CleanupListener initListener = new CleanupListener() {
        @Override
        public void onCleanup() {
            // Only a load still waiting for init continues. After a timeout or destroy, loading is
            // false and this event is ignored.
            if (!isLoading()) {
                return;
            }
            cancelTimer();
            // startLoading restarts the 120-second timer, so the fetch gets a full window from
            // this point.
            startLoading();
        }
    };
}
