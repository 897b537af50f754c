/*
 * Static entry points for showing interstitial and reward ads whose bodies are empty, so calling
 * them shows nothing and never invokes the listener passed in.
 */
package com.ss.baselib.base.unity;

import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;

public final class AdPlaceholders {

    // 空实现
    public static void showInterstitialAd(boolean canCancel, String placementName, AdCloseListener adClose) {
    }

    // 空实现
    public static void showRewardAd(boolean canCancel, String placementName, RewardAdCloseListener adClose) {
    }
}
