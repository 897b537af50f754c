// Stand-in for AnyThink's rewarded video (plain); see core.api.FullscreenAd. A show plays the video
// to its end, grants the placement's reward, then closes.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.FullscreenAd;

public class ATRewardVideoAd extends FullscreenAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId, "RewardedVideo");
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void failed(AdError error) {
        listener.onRewardedVideoAdFailed(error);
    }

    @Override
    protected void play(ATAdInfo ad) {
        listener.onRewardedVideoAdPlayStart(ad);
        listener.onRewardedVideoAdPlayEnd(ad);
        listener.onReward(ad);
        listener.onRewardedVideoAdClosed(ad);
    }
}
