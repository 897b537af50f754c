/*
 * Interstitial form of the ad wrapper. The constructor wraps the callback source and this wrapper
 * in an InterstitialLoadCallback, performLoad passes that object's load callback to
 * InterstitialAd.load with the config's ad unit id, and show displays the stored ad or reports
 * through the error handler that none is loaded.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import adapi.AdConfig;
import adapi.AdLoadListener;
import adinfo.AdInfoProvider;
import adsupport.AdErrorHandler;
import adsupport.AdErrors;
import adsupport.InterstitialCallbackSource;

public class InterstitialAdWrapper extends BaseAdWrapper<InterstitialAd> {

    public InterstitialAdWrapper(Context context,
                                 AdInfoProvider adInfoProvider,
                                 AdConfig adConfig,
                                 AdErrorHandler errorHandler,
                                  InterstitialCallbackSource interstitialCallback) {
        super(context, adConfig, adInfoProvider, errorHandler);
        // Assigned here because BaseAdWrapper.loadAd calls adListener.setListener before
        // performLoad.
        adListener = new InterstitialLoadCallback(interstitialCallback, this);
    }

    @Override
    public void show(Activity activity) {
        if (loadedAd != null) {
            loadedAd.show(activity);
        } else {
            errorHandler.handleError(AdErrors.adNotLoaded(adConfig));
        }
    }

    @Override
    public void performLoad(AdRequest request,
                               AdLoadListener customAdListener) {
        // customAdListener is not used here; loadAd has already attached it to adListener, whose
        // load callback is passed on.
        InterstitialAd.load(context,
                adConfig.getAdUnitId(),
                request,
                ((InterstitialLoadCallback)adListener).getLoadCallback());
    }
}
