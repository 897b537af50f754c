// Stand-in for AnyThink's rewarded video (plain); see core.api.FullscreenAd. A show plays the video
// to its end, grants the placement's reward, then closes; one through a custom network adapter
// reports what the adapter reports (start, click, reward, close, play failure).
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.AdError;
import com.anythink.core.api.FullscreenAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

public class ATRewardVideoAd extends FullscreenAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(context, placementId, "RewardedVideo");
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

    @Override
    protected boolean isReady(ATBaseAdAdapter source) {
        return ((CustomRewardVideoAdapter) source).isAdReady();
    }

    @Override
    protected void showSource(ATBaseAdAdapter source, Activity activity, ATAdInfo ad) {
        ((CustomRewardVideoAdapter) source).internalShow(activity, new CustomRewardedVideoEventListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                listener.onRewardedVideoAdPlayStart(ad);
            }

            @Override
            public void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg) {
                listener.onRewardedVideoAdPlayFailed(new AdError(errorCode, errorMsg), ad);
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                listener.onRewardedVideoAdPlayClicked(ad);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onRewardedVideoAdClosed(ad);
                source.destory();
            }

            @Override
            public void onReward() {
                listener.onReward(ad);
            }
        });
    }
}
