// Stand-in for AppLovin MAX's rewarded ad (plain); see FullscreenAd. Watching plays the video to
// its end and grants the unit's reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;

public class MaxRewardedAd extends FullscreenAd {
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        updateActivity(activity);
        // A new ad object is built on every call, where AppLovin's getInstance keeps one instance
        // per ad unit id.
        return new MaxRewardedAd(adUnitId);
    }

    public static void updateActivity(Activity current) {
        activity = new WeakReference<>(current);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void watched(AppLovinSdk.Ad ad) {
        MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
        rewarded.onRewardedVideoStarted(ad);
        rewarded.onRewardedVideoCompleted(ad);
        rewarded.onUserRewarded(ad, ad);
    }
}
