// Stand-in for Google Mobile Ads' InterstitialAd (plain): an ad is loaded from the request's own
// ad string (there is no ad server) and answered on the main thread; showing only logs.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public abstract void show(Activity activity);

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        LoadAdError error = request.check(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                callback.onAdFailedToLoad(error);
                return;
            }
            callback.onAdLoaded(new InterstitialAd() {
                @Override
                public void show(Activity activity) {
                    // This only logs, where Google Mobile Ads shows a full-screen ad and reports
                    // its events to a FullScreenContentCallback.
                    Log.i("Ads", "interstitial " + adUnitId + " shown in " + activity);
                }
            });
        });
    }
}
