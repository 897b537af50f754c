/*
 * Drives one rewarded video unit through loading and showing. loadAd checks the unit id, then
 * requestLoad either starts SDK init and waits on initListener, or registers loadCallback with the
 * AdRegistry; a 120-second timer bounds the wait either way. The loading flag and loadedAd are the
 * shared state: loadCallback sets loadedAd, and success, failure, timeout and destroy each clear
 * loading. setUserId checks readiness, fills the XB_ENTRY_ID macro, fires the impression tracker
 * and opens the cached-video activity, after which showCallback forwards the ad's events to the
 * listener.
 */
package ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.lorveno.AdSdk;
import app.lorveno.CleanupListener;
import app.lorveno.ForegroundTracker;
import app.lorveno.AdFlyLog;
import app.lorveno.SdkConfig;
import app.lorveno.AdError;
import app.lorveno.TrackerManager;
import app.offline.AnalyticsEvent;
import app.offline.AssetCache;
import app.offline.RewardVideoLoadEvent;
import app.offline.RewardVideoPlayEvent;
import app.offline.ShowEvent;
import app.offline.StatsManager;

import com.adfly.sdk.Creative;
import com.adfly.sdk.NativeAdObject;
import com.adfly.sdk.rewardedvideo.RewardedVideoCacheActivity;
import com.safedk.android.utils.Logger;

import app.adloader.LoadCallback;
import app.adloader.LoadedAd;
import app.adloader.ShowCallback;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class RewardedVideoAd implements RewardedAd {

    /**
     * Passed to every listener callback; its id keys the registry callbacks and the saved stats
     * events.
     */
    public final StaticIdentity adUnit;
    /**
     * May be null; each call on it is guarded.
     */
    public AdEventListener listener;
    /**
     * Non-null means loaded; it is set only in loadCallback.onLoaded and cleared by requestLoad,
     * destroy and the close, dismiss and show-error events.
     */
    public LoadedAd loadedAd;
    /**
     * Replaced on each launch, with g() called on the previous instance first.
     */
    public com.adfly.sdk.core.videoad.l_2 videoAd;

    /**
     * Holds the pending 120-second timer, or null when none is pending.
     */
    public Disposable loadTimeout;
    /**
     * True from requestLoad until success, failure, timeout or destroy; late callbacks that find
     * it false are ignored.
     */
    public boolean loading = false;
    
    /**
     * Zero until loadAd runs; load stats are skipped while it is zero.
     */
    public long loadStartTime;
    /**
     * Zero until setUserId runs; show stats are skipped while it is zero.
     */
    public long showStartTime;

    public RewardedVideoAd(String unitId) {
        this.adUnit = new StaticIdentity(unitId);
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isAdLoaded() {
        return loadedAd != null;
    }

    @Override
    public boolean canShow() {
        // Asks the shared loader's cache rather than this instance, so it can be true while
        // isAdLoaded is false.
        return AdRegistry.getInstance().hasCachedAd(adUnit.getId());
    }

    @Override
    public boolean isReady() {
        // isAdLoaded must come first because isAdInvalidated dereferences loadedAd.
        return isAdLoaded() && !isAdInvalidated() && !com.adfly.sdk.core.videoad.l_2.d();
    }

    /**
     * The unit id is validated only when SdkConfig has an adUnits list; with a null list every id
     * passes. A call made while loading returns without any callback.
     */
    public synchronized void loadAd() {
        // Stamped before validation, so an invalid-id failure still saves a load event with its
        // cost time.
        loadStartTime = System.currentTimeMillis();
    
        if(SdkConfig.getInstance().adUnits != null 
                && !SdkConfig.getInstance().adUnits.isValidUnitId(adUnit.getId())) {
            RewardedAdError error = RewardedAdError.INVALID_UNIT_ID;
            AdFlyLog.logError("RewardedVideoAd", "loadAd fail: " + error);
            onLoadFailed(error);
            return;
        }

        if (isLoading()) {
            AdFlyLog.logError("RewardedVideoAd", "loadAd, is loading, skip.");
            return;
        }

        requestLoad();
    }

    @Override
    public void show() {
        // With a null id, replaceEntryId returns at once and the URLs keep their macro.
        setUserId(null);
    }

    @Override
    public void setUserId(String userId) {

        RewardedAdError error;
        // Stamped first, so every failed check below saves a show event with its elapsed time.
        showStartTime = System.currentTimeMillis();
        
        // Each check breaks out to the single onShowFailed call; only the success path returns
        // early.
        do {
            // Check SDK
            if (!AdSdk.isInitialized()) {
                error = RewardedAdError.NOT_INITIALIZED;
                break;
            }
    
            // Check if ad is playing
            if (com.adfly.sdk.core.videoad.l_2.d()) {
                error = new RewardedAdError(RewardedAdError.CODE_SHOWING, "Ad is already showing.");
                break;
            }
    
            // Make sure ad loaded.
            if (!isAdLoaded()) {
                error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "Ad is not loaded.");
                break;
            }
    
            // Make sure ad is OK.
            if (isAdInvalidated()) {
                error = RewardedAdError.AD_INVALID;
                break;
            }
    
            // Runs before the impression URL is read below, so the fired tracker carries the
            // substituted id.
            replaceEntryId(userId);
    
            // Process trackers before launching the video.
            com.adfly.sdk.AdResponse adResponse = loadedAd.getAdResponse();
            if (adResponse.getImpression() != null
                    && !TextUtils.isEmpty(adResponse.getImpression().getUrl())) {
                String[] impTrackers = new String[]{adResponse.getImpression().getUrl()};
                TrackerManager.getInstance().processTrackers(impTrackers);
            }
    
            // launchVideoActivity reports its own failures, so returning here avoids a second
            // report.
            launchVideoActivity();
            return;
        } while (false);

        onShowFailed(error);
    }

    @Override
    public void destroy() {
        // Cleared first, so nothing reaches the listener during teardown.
        listener = null;
        loadedAd = null;

        // Remove callback first.
        AdRegistry.getInstance().removeLoadCallback(adUnit.getId(), loadCallback);

        if (videoAd != null) {
            videoAd.g();
        }

        cancelTimeout();
        AdSdk.getInstance().removeCleanupListener(initListener);
        // With loading false, a late load callback or timer tick returns early.
        loading = false;
    }

    @Override
    public String getId() {
        return loadedAd != null ? loadedAd.getId() : null;
    }

    public final boolean isLoading() {
        return loading;
    }

    /**
     * Runs when the timer emits, once and about 120 s after scheduling; the emitted value is
     * unused. Returns if the load already ended. Both registrations are dropped so a late result
     * is not delivered, and TIMEOUT is reported only when no ad arrived.
     */
    private void onTimeout(Long ignored) {
        if (!isLoading()) {
            return;
        }

        loading = false;
        loadTimeout = null;

        AdSdk.getInstance().removeCleanupListener(initListener);
        AdRegistry.getInstance().removeLoadCallback(adUnit.getId(), loadCallback);

        if (!isAdLoaded()) {
            onLoadFailed(RewardedAdError.TIMEOUT);
        }
    }

    public final void requestLoad() {
        // Refuses to replace an ad that is still on screen; launchVideoActivity sets that showing
        // mark.
        if (loadedAd != null
                && loadedAd.isShowing()) {
            onLoadFailed(new RewardedAdError(RewardedAdError.CODE_SHOWING, "Video is showing"));
            return;
        }

        // Must be nulled before registering, since loadCallback.onLoaded drops results while
        // isAdLoaded is true.
        loadedAd = null;
        loading = true;

        // Before init, the timer also covers init never completing; initListener calls
        // requestLoad again while loading is still set.
        if (!AdSdk.isInitialized()) {
            AdSdk.getInstance().init();
            scheduleTimeout();
            AdSdk.getInstance().addCleanupListener(initListener);
            return;
        }

        // When this runs again from initListener, it opens a fresh 120-second window for the fetch
        // itself.
        scheduleTimeout();
        AdRegistry.getInstance().addLoadCallback(adUnit.getId(), loadCallback);
    }

    public final void scheduleTimeout() {
        // Cancelling first keeps at most one live timer; a replaced, undisposed timer would still
        // fire onTimeout.
        cancelTimeout();
        // RxJava's timer emits on the computation scheduler by default, so onTimeout runs off the
        // calling thread.
        loadTimeout = Observable.timer(120L, TimeUnit.SECONDS)
                .subscribe(this::onTimeout);
    }

    public final void cancelTimeout() {
        if (loadTimeout != null) {
            loadTimeout.dispose();
            loadTimeout = null;
        }
    }

    /**
     * Substitutes every occurrence of the XB_ENTRY_ID macro in the impression, video, click and
     * creative link URLs. For example, entryId " u42 " is trimmed to "u42", and
     * "imp?e=XB_ENTRY_ID" becomes "imp?e=u42".
     */
    public final void replaceEntryId(String entryId) {
        // Trimming comes after this check, so a whitespace-only id passes and substitutes an empty
        // string.
        if (TextUtils.isEmpty(entryId)) {
            return;
        }
    
        if (loadedAd == null) {
            return;
        }
    
        com.adfly.sdk.AdResponse adResponse = loadedAd.getAdResponse();
        if (adResponse == null) {
            return;
        }
    
        // Replace the XB_ENTRY_ID macro in the ad's urls.
        com.adfly.sdk.AdResponse.Tracker impressionTracker = adResponse.getImpression();
        // With no impression tracker, the video, h() and creative URLs are left unchanged too.
        if (impressionTracker == null) {
            return;
        }
    
        entryId = entryId.trim();
 
        String url = impressionTracker.getUrl();
        if (url != null) {
            url = url.replace("XB_ENTRY_ID", entryId);
            impressionTracker.setUrl(url);
        }

        // Each rewritten string goes back into the array that getUrls returned; null trackers'
        // arrays and null entries are skipped.
        com.adfly.sdk.AdResponse.VideoTracker[] vTrackers = adResponse.getVideoTrackers();
        if (vTrackers != null) {
            for (com.adfly.sdk.AdResponse.VideoTracker vTracker : vTrackers) {
                String[] urls = vTracker.getUrls();
                if (urls != null) {
                    for (int k = 0; k < urls.length; ++k) {
                        url = urls[k];
                        if (url != null) {
                            url = url.replace("XB_ENTRY_ID", entryId);
                            urls[k] = url;
                        }
                    }
                }
            }
        }

        // Written back into the array that getClickTrackers returned, index by index.
        String[] urls = adResponse.getClickTrackers();
        if (urls != null) {
            for (int k = 0; k < urls.length; ++k) {
                url = urls[k];
                if (url != null) {
                    url = url.replace("XB_ENTRY_ID", entryId);
                    urls[k] = url;
                }
            }
        }
    
        // Only rewritten when the creative has both an action and a link.
        com.adfly.sdk.AdObject creative = adResponse.getAdObject();
        if (creative != null
                && creative.getAction() != null && creative.getAction().getLink() != null) {
            url = creative.getAction().getLink().getUrl();
            if (url != null) {
                url = url.replace("XB_ENTRY_ID", entryId);
                creative.getAction().getLink().setUrl(url);
            }
        }
    }

    public void onLoadSucceeded() {

        // The listener hears first, then the event is saved with code 0 and a null message.
        if (listener != null) {
            listener.onAdLoaded(adUnit);
        }

        // Stats are saved only once loadAd has stamped a start time; costTime is in milliseconds.
        if(adUnit != null && loadStartTime > 0) {
            // For example, loadStartTime 1000 and now 3500 give a costTime of 2500.
            long costTime = System.currentTimeMillis() - loadStartTime;
            RewardVideoLoadEvent.LoadResult success = new RewardVideoLoadEvent.LoadResult(true, 0, null, costTime);
            StatsManager.saveEventsToStore(new AnalyticsEvent[]{new RewardVideoLoadEvent(adUnit.getId(), success)});
        }
    }

    public void onLoadFailed(RewardedAdError error) {
        if (listener != null) {
            listener.onAdError(adUnit, error);
        }

        if(adUnit != null && loadStartTime > 0) {
            long costTime = System.currentTimeMillis() - loadStartTime;
            // A null error is saved as code 0 with a null message, while the listener still
            // receives the null.
            int errorCode = error != null ? error.getCode() : 0;
            String errorMessage = error != null ? error.getMessage() : null;
            RewardVideoLoadEvent.LoadResult fail = new RewardVideoLoadEvent.LoadResult(false, errorCode, errorMessage, costTime);
            StatsManager.saveEventsToStore(new AnalyticsEvent[]{new RewardVideoLoadEvent(adUnit.getId(), fail)});
        }
    }

    /**
     * Reached from showCallback.onImpression, so the cost runs from setUserId to the impression,
     * not to the launch.
     */
    public void onShowSucceeded() {
        if (listener != null) {
            listener.onAdShown(adUnit);
        }

        if(adUnit != null && showStartTime > 0) {
            long costTime = System.currentTimeMillis() - showStartTime;
            ShowEvent.ShowEventParams success = new ShowEvent.ShowEventParams(true, 0, null, costTime);
            StatsManager.saveEventsToStore(new AnalyticsEvent[]{new ShowEvent(adUnit.getId(), success)});
        }
    }

    public void onShowFailed(RewardedAdError error) {
        if (listener != null) {
            listener.onAdError(adUnit, error);
        }

        if(adUnit != null && showStartTime > 0) {
            long costTime = System.currentTimeMillis() - showStartTime;
            // Same null handling as onLoadFailed: code 0 and a null message.
            int errorCode = error != null ? error.getCode() : 0;
            String errorMessage = error != null ? error.getMessage() : null;
            ShowEvent.ShowEventParams fail = new ShowEvent.ShowEventParams(false, errorCode, errorMessage, costTime);
            StatsManager.saveEventsToStore(new AnalyticsEvent[]{new ShowEvent(adUnit.getId(), fail)});
        }
    }


    @Override
    public boolean isAdInvalidated() {
        // Requires a non-null loadedAd; setUserId and isReady check isAdLoaded before calling it.
        return !loadedAd.isValid();
    }

    /**
     * Called only from setUserId, after the loaded and validity checks have passed.
     */
    public final void launchVideoActivity() {
        RewardedAdError error;
        do {
            Context context = AdSdk.getInstance().getContext();
            if (context == null) {
                error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "Sdk initialize error, context is null.");
                break;
            }

            // Prefer the current activity as context.
            Activity activity = RewardedAdWrapper.getCurrentActivity();
            if (activity == null) {
                ForegroundTracker tracker = AdSdk.getInstance().getForegroundTracker();
                if (tracker != null) {
                    activity = tracker.getResumedActivity();
                }
            }

            // Falls back to the SDK context when no activity is found.
            if (activity != null) {
                context = activity;
            }
            
            com.adfly.sdk.AdResponse adResponse = loadedAd.getAdResponse();
            if (adResponse.getAdObject() == null) {
                error = RewardedAdError.NOT_FILL;
                break;
            }

            // Retrieve video url.
            Creative.Video videoInfo = loadedAd.getVideoInfo();
            if (videoInfo == null) {
                error = RewardedAdError.NOT_FILL;
                break;
            }

            String videoUrl = videoInfo.getUrl();
            String pageTitle = videoInfo.getTitle();

            // Stays 0 when the ad object matches none of the five types or has no reward; it is
            // passed to the activity.
            int rewardValue = 0;
            if (adResponse.getAdObject() instanceof com.adfly.sdk.VideoAdObject) {
                com.adfly.sdk.VideoAdObject ad = (com.adfly.sdk.VideoAdObject) adResponse.getAdObject();
                rewardValue = ad.getReward() == null ? 0 : ad.getReward().getAmount();
            } else if (adResponse.getAdObject() instanceof com.adfly.sdk.BannerAdObject) {
                com.adfly.sdk.BannerAdObject ad = (com.adfly.sdk.BannerAdObject) adResponse.getAdObject();
                rewardValue = ad.getReward() == null ? 0 : ad.getReward().getAmount();
            } else if (adResponse.getAdObject() instanceof com.adfly.sdk.InterstitialAdObject) {
                com.adfly.sdk.InterstitialAdObject ad = (com.adfly.sdk.InterstitialAdObject) adResponse.getAdObject();
                rewardValue = ad.getReward() == null ? 0 : ad.getReward().getAmount();
            } else if (adResponse.getAdObject() instanceof NativeAdObject) {
                NativeAdObject ad = (NativeAdObject) adResponse.getAdObject();
                rewardValue = ad.getReward() == null ? 0 : ad.getReward().getAmount();
            } else if (adResponse.getAdObject() instanceof com.adfly.sdk.SplashAdObject) {
                com.adfly.sdk.SplashAdObject ad = (com.adfly.sdk.SplashAdObject) adResponse.getAdObject();
                rewardValue = ad.getReward() == null ? 0 : ad.getReward().getAmount();
            }

            // Retrieve cached video file; the video is only played from cache.
            File cachedFile = AssetCache.getInstance(context).getFile(videoUrl);
            // A loaded ad whose video is not yet cached still fails as NOT_FILL.
            if (cachedFile == null) {
                error = RewardedAdError.NOT_FILL;
                break;
            }

            // Create video activity intent.
            Intent intent = RewardedVideoCacheActivity.a(
                    context, null, null, "sharp", videoUrl,
                    Uri.fromFile(cachedFile).toString(), pageTitle, rewardValue, adResponse);
            if (intent == null) {
                error = RewardedAdError.NOT_FILL;
                break;
            }

            // Pass the unit id to the activity.
            intent.putExtra("extra.unitid", adUnit.getId());

            // Marked before the activity starts, so a requestLoad during playback fails with
            // CODE_SHOWING.
            loadedAd.setShowing(true);
            com.adfly.sdk.core.videoad.l_2.c(true);

            if (videoAd != null) {
                videoAd.g();
            }

            videoAd = new com.adfly.sdk.core.videoad.l_2(context, loadedAd);
            videoAd.e();

            // Records the play when the activity is launched, before any impression event arrives.
            StatsManager.saveEventsToStore(new AnalyticsEvent[]{new RewardVideoPlayEvent(true,
                    adResponse.getSource(), null, adResponse.getSid())});

            // Needed because the context may be a non-Activity one, and Android requires a new
            // task for such launches.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The intent is already known to be non-null here, so the activity is started.
            startActivitySafely(context, intent);

            return;
        } while (false);

        onShowFailed(error);
    }

    /**
     * Both methods ignore deliveries once an ad is held or loading has ended, so duplicate, late
     * or post-timeout results change nothing. They undo the same registrations that onTimeout
     * does.
     */
    public final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onFailed(AdError error) {
            if (isAdLoaded()) {
                return;
            }
            if (!isLoading()) {
                return;
            }

            // Cleared before reporting, so a timer that fires later finds nothing loading.
            loading = false;
            cancelTimeout();

            AdSdk.getInstance().removeCleanupListener(initListener);
            // Removes itself from the registry inside its own callback.
            AdRegistry.getInstance().removeLoadCallback(adUnit.getId(), loadCallback);

            RewardedVideoAd.this.onLoadFailed(new RewardedAdError(error));
        }

        @Override
        public void onLoaded(LoadedAd newLoadedAd) {
            if (isAdLoaded()) {
                return;
            }
            if (!isLoading()) {
                return;
            }

            loading = false;
            cancelTimeout();
            loadedAd = newLoadedAd;
            // Attached so that show events for this ad reach showCallback, which matches them by
            // identity.
            loadedAd.setEventListener(showCallback);

            AdSdk.getInstance().removeCleanupListener(initListener);
            AdRegistry.getInstance().removeLoadCallback(adUnit.getId(), loadCallback);

            RewardedVideoAd.this.onLoadSucceeded();
        }
    };

    /**
     * Each event is matched to the current ad by identity, so events from a replaced ad are
     * dropped. Failed, closed and dismissed events expect videoAd to have been created by
     * launchVideoActivity.
     */
    public final ShowCallback showCallback = new ShowCallback() {
        @Override
        public void onShowError(LoadedAd ad, AdError error) {
            if (!isAdLoaded()) {
                return;
            }
            if (loadedAd != ad) {
                return;
            }
            // Clearing the ad makes isReady false, so a new loadAd is needed before the next show.
            RewardedVideoAd.this.loadedAd = null;
            videoAd.g();
            RewardedVideoAd.this.onShowFailed(new RewardedAdError(error));
        }

        @Override
        public void onImpression(LoadedAd ad) {
            if (!isAdLoaded()) {
                return;
            }
            if (loadedAd != ad) {
                return;
            }
            // The impression is the point where a show counts as successful and show stats are
            // saved.
            RewardedVideoAd.this.onShowSucceeded();
        }

        @Override
        public void onVideoEnd(LoadedAd ad) {
            if (!isAdLoaded()) {
                return;
            }
            if (loadedAd != ad) {
                return;
            }
            // The reward is reported with a null second argument; loadedAd is kept until the close
            // or dismiss event.
            if (listener != null) {
                listener.onAdRewarded(adUnit, null);
            }
        }

        @Override
        public void onClick(LoadedAd ad) {
            // With no isAdLoaded guard here, a null loadedAd still fails this identity test for
            // any non-null ad.
            if (loadedAd != ad) {
                return;
            }
            if (listener != null) {
                listener.onAdClicked(adUnit);
            }
        }

        @Override
        public void onClose(LoadedAd ad) {
            if (!isAdLoaded()) {
                return;
            }
            if (loadedAd != ad) {
                return;
            }
            // The ad is used up: isAdLoaded and isReady turn false until the next load.
            loadedAd = null;
            videoAd.g();
            if (listener != null) {
                listener.onAdClosed(adUnit);
            }
        }

        @Override
        public void onDismiss(LoadedAd ad) {
            if (!isAdLoaded()) {
                return;
            }
            if (loadedAd != ad) {
                return;
            }
            // Handled like onClose, including the onAdClosed report.
            loadedAd = null;
            videoAd.g();
            if (listener != null) {
                listener.onAdClosed(adUnit);
            }
        }
    };

    /**
     * Registered only while waiting on SDK init. It re-enters requestLoad, which now registers
     * loadCallback; if the SDK still reports uninitialized, requestLoad calls init and adds this
     * listener again.
     */
    public final CleanupListener initListener = new CleanupListener() {
        @Override
        public void onCleanup() {
            if (!isLoading()) {
                return;
            }

            cancelTimeout();
            requestLoad();
        }
    };

    /**
     * The log line is written before the null check, so a null intent still logs but starts
     * nothing.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
