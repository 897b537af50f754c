/*
 * Shows a splash ad full-size inside a container. A NativeVideoView bound to the ad fills the
 * view, and a skip badge in the top-right corner counts down the skip seconds. When the countdown
 * ends or the badge is tapped, the view calls onClose on the LoadedAd's event listener, which in
 * SplashAdImpl clears the ad and detaches this view. Video progress drives impression tracking,
 * and the view passes its first impression to that listener once. Taps on the view open the ad's
 * action link when there is one and report the click.
 */
package app.nativevideo;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.adfly.sdk.ActionAdData;
import com.adfly.sdk.AdData;
import com.adfly.sdk.R;
import com.adfly.sdk.nativead.BaseVideoAdView;

import app.lorveno.LinkOpener;
import app.lorveno.TrackerManager;
import app.adloader.LoadedAd;
import app.media.ImpressionReporter;
import app.media.ImpressionTracker;
import app.offline.SecondsCountdown;

public class SplashAdView extends BaseVideoAdView {

    /**
     * Set by show; the click, progress, start and countdown-finish handlers return early while it
     * is null.
     */
    public SplashAdImpl ad;
    public ImpressionTracker impressionTracker;
    /**
     * Ensures the listener's onImpression runs at most once per view, whether it comes from
     * playback start or from a tracked impression.
     */
    public boolean impressionReported = false;
    static final int DEFAULT_SKIP_COUNTDOWN = 4;
    public int countdownSeconds = DEFAULT_SKIP_COUNTDOWN;

    public View skipView;
    public SecondsCountdown countdown;

    public SplashAdView(Context context) {
        super(context);
        init();
    }

    private void init() {
        impressionTracker = new ImpressionTracker("normal");
        setOnClickListener(this::onAdClick);
    }

    /**
     * Stops the countdown before removal, so onFinish cannot close the ad after the view is gone.
     */
    public void detach() {
        pauseCountdown();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(this);
        }
    }

    public final View createSkipView() {
        CountdownView badge = new CountdownView(getContext());
        badge.setBackgroundResource(R.drawable.adfly_btn_guide_skip);
        // The 20 dp margin and the 37 dp square badge size are converted to pixels for the current
        // screen density.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        int sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37,
                getResources().getDisplayMetrics());
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(sizePx, sizePx);
        badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        badgeParams.topMargin = margin;
        badgeParams.rightMargin = margin;
        addView(badge, badgeParams);
        return badge;
    }

    private void onAdClick(View view) {
        if (ad == null) {
            return;
        }
        LoadedAd loadedAd = ad.getAd();
        if (loadedAd == null) {
            return;
        }
        AdData adData = loadedAd.getAdData();
        // Only ActionAdData opens a link and fires click trackers; the event listener's onClick
        // runs for any ad data.
        if (adData instanceof ActionAdData) {
            LinkOpener.openAdAction(getContext(), adData);
            String[] clickTrackers = adData.getClickTrackers();
            if (clickTrackers != null) {
                TrackerManager.getInstance().processTrackers(clickTrackers);
            }
        }
        if (loadedAd.getEventListener() != null) {
            loadedAd.getEventListener().onClick(loadedAd);
        }
    }

    public final void stopCountdown() {
        if (countdown != null) {
            countdown.reset();
        }
    }

    public final void startCountdown() {
        if (countdown == null) {
            countdown = new SecondsCountdown(countdownSeconds, new SecondsCountdown.Listener() {
                @Override
                public void onTick(int elapsed) {
                    // With 4 skip seconds, elapsed 1 shows 4 and elapsed 4 shows 1.
                    int remaining = (countdownSeconds + 1) - elapsed;
                    if (skipView instanceof CountdownView) {
                        ((CountdownView) skipView).setCountdown(remaining);
                    }
                }

                @Override
                public void onFinish() {
                    // Closing goes through the LoadedAd's event listener instead of removing the
                    // view here, so SplashAdImpl clears its ad and detaches this view.
                    if (ad == null) {
                        return;
                    }
                    LoadedAd loadedAd = ad.getAd();
                    if (loadedAd != null && loadedAd.getEventListener() != null) {
                        loadedAd.getEventListener().onClose(loadedAd);
                    }
                }
            });
        }
        countdown.start();
    }

    public final void pauseCountdown() {
        if (countdown != null) {
            countdown.cancelTimer();
        }
    }

    @Override
    public void onPlayProgress(float rate, long playTime) {
        if (ad == null) {
            return;
        }
        LoadedAd loadedAd = ad.getAd();
        if (loadedAd == null) {
            return;
        }
        AdData adData = loadedAd.getAdData();
        if (adData == null) {
            return;
        }
        AdData.Impression[] impressions = adData.getImpressions();
        if (impressions != null) {
            for (int i = 0; i < impressions.length; i++) {
                // Each key joins the ad id and the impression index, so the third entry gets the
                // ad id followed by ":2" and each entry is tracked separately.
                String key = adData.getAdId() + ":" + i;
                AdData.Impression impression = impressions[i];
                // When track returns true for this entry at the current rate, its URL is always
                // reported, but the listener is called only for the first such entry.
                if (impressionTracker.track(key, impression, rate)) {
                    // 上报曝光
                    ImpressionReporter.getInstance().report(key, impression.getUrl());
                    if (!impressionReported) {
                        if (loadedAd.getEventListener() != null) {
                            loadedAd.getEventListener().onImpression(loadedAd);
                        }
                        impressionReported = true;
                    }
                }
            }
        }
    }

    @Override
    public void onPlayStopped(float rate, long playTime) {
        super.onPlayStopped(rate, playTime);
        // Both the countdown and the impression tracker are reset when playback stops.
        stopCountdown();
        impressionTracker.reset();
    }

    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        impressionTracker.reset();
        // An impression is counted as soon as playback starts, before any progress-based tracking.
        if (!impressionReported) {
            if (ad != null) {
                LoadedAd loadedAd = ad.getAd();
                if (loadedAd != null && loadedAd.getEventListener() != null) {
                    loadedAd.getEventListener().onImpression(loadedAd);
                    impressionReported = true;
                }
            }
        }
        // The countdown resumes only if show already created it.
        if (countdown != null) {
            startCountdown();
        }
    }

    public void show(SplashAdImpl splashAd, ViewGroup container, int skipCountDownSeconds) {
        ad = splashAd;
        countdownSeconds = skipCountDownSeconds;
        // Earlier children are removed, so repeated show calls do not stack video views or badges.
        removeAllViews();
        NativeVideoView videoView = new NativeVideoView(getContext());
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(videoView, videoParams);
        skipView = createSkipView();
        skipView.setOnClickListener(this::onSkipClick);

        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(this, viewParams);
        videoView.bindNativeAd(splashAd);
        // Pausing first stops any countdown timer already running on this view before start is
        // called again.
        pauseCountdown();
        startCountdown();
    }

    private void onSkipClick(View view) {
        // The countdown is paused first so onFinish cannot send a second close after the skip.
        pauseCountdown();
        LoadedAd loadedAd = ad.getAd();
        if (loadedAd != null && loadedAd.getEventListener() != null) {
            loadedAd.getEventListener().onClose(loadedAd);
        }
    }
}
