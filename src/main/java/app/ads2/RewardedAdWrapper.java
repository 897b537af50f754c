/*
 * Rewarded form of the ad wrapper. One RewardedLoadCallback, built in the constructor, supplies
 * both the load callback that performLoad gives RewardedAd.load and the reward listener that show
 * passes along with the stored ad. When nothing is loaded, show reports the config-specific error
 * instead.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import adapi.AdConfig;
import adapi.AdLoadListener;
import adinfo.AdInfoProvider;
import adsupport.AdErrorHandler;
import adsupport.AdErrors;
import adsupport.RewardedCallbackSource;

public class RewardedAdWrapper extends BaseAdWrapper<RewardedAd> {

    public RewardedAdWrapper(Context context,
                             AdInfoProvider adInfoProvider,
                             AdConfig adConfig,
                             AdErrorHandler errorHandler,
                             RewardedCallbackSource rewardedCallback) {
        super(context, adConfig, adInfoProvider, errorHandler);
        adListener = new RewardedLoadCallback(rewardedCallback, this);
    }

    @Override
    public void show(Activity activity) {
        if (loadedAd != null) {
            // The reward listener comes from the same callback object that handled the load, so
            // loading and rewarding share one listener chain.
            loadedAd.show(activity, ((RewardedLoadCallback)adListener).getRewardListener());
         } else {
            errorHandler.handleError(AdErrors.adNotLoaded(adConfig));
        }
    }

    @Override
    public void performLoad(AdRequest request,
                               AdLoadListener customAdListener) {
        // The cast relies on adListener still being the RewardedLoadCallback set in the
        // constructor.
        RewardedAd.load(context, adConfig.getAdUnitId(), request, ((RewardedLoadCallback)adListener).getLoadCallback());
    }
}
