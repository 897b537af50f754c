/*
 * Does the same bridging for rewarded ads. The load callback stores the RewardedAd in its
 * RewardedAdWrapper before onLoaded runs. getRewardListener is handed to the SDK when the ad is
 * shown, and passes each earned reward to the listener.
 */
package app.ads2;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import adsupport.RewardedCallbackSource;

/** Stores the loaded rewarded ad in its wrapper and tells the listener of the load and the reward. */
public class RewardedLoadCallback extends BaseLoadCallback {
    public final RewardedCallbackSource callbackSource;

    private final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd ad) {
            ((RewardedAdWrapper) wrapper).setLoadedAd(ad);
            onLoaded();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            onFailed(error);
        }
    };

    /**
     * The listener field is read only when a reward fires, so whichever listener setListener
     * stored last receives it.
     */
    private final OnUserEarnedRewardListener rewardListener = reward -> listener.onUserEarnedReward(reward);

    /**
     * The cast in onAdLoaded holds because this constructor only accepts a RewardedAdWrapper.
     */
    public RewardedLoadCallback(RewardedCallbackSource callbackSource, RewardedAdWrapper wrapper) {
        super(wrapper);
        this.callbackSource = callbackSource;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public OnUserEarnedRewardListener getRewardListener() {
        return rewardListener;
    }
}
