// Stand-in for Google Mobile Ads' RewardedAd (plain): an ad is loaded from the request's own ad
// string (there is no ad server) and answered on the main thread; a shown ad is watched to its end
// and earns the default reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        LoadAdError error = request.check(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                callback.onAdFailedToLoad(error);
                return;
            }
            callback.onAdLoaded(new RewardedAd() {
                @Override
                public void show(Activity activity, OnUserEarnedRewardListener listener) {
                    Log.i("Ads", "rewarded " + adUnitId + " shown in " + activity);
                    // The default reward (amount 0, empty type) is granted at once, where Google
                    // Mobile Ads grants the unit's own reward once the video is watched.
                    listener.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
                }
            });
        });
    }
}
