/*
 * Shared load path for the ad wrappers. loadAd builds an AdRequest from the provider's query info
 * and the config's ad string, attaches the caller's listener to adListener, then hands the request
 * to the subclass's performLoad. Subclasses must assign adListener in their constructor, because
 * loadAd dereferences it. The ad kept in loadedAd is what the subclasses' show methods display.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;

import adapi.AdConfig;
import adapi.AdLoadListener;
import adapi.AdLoader;
import adinfo.AdInfoProvider;
import adsupport.AdErrorHandler;
import adsupport.AdErrors;

public abstract class BaseAdWrapper<T> implements AdLoader {
    public Context context;
    public AdConfig adConfig;
    public T loadedAd;
    public AdInfoProvider adInfoProvider;
    public AdErrorHandler errorHandler;
    public BaseLoadCallback adListener;

    public BaseAdWrapper(Context context,
                         AdConfig adConfig,
                         AdInfoProvider adInfoProvider,
                         AdErrorHandler errorHandler) {
        this.context = context;
        this.adConfig = adConfig;
        this.adInfoProvider = adInfoProvider;
        this.errorHandler = errorHandler;
    }

    @Override
    public void loadAd(AdLoadListener customAdListener) {
        // Without a query-info provider no request is built; the config-specific missing-info
        // error goes to the error handler and nothing loads.
        if (adInfoProvider != null) {
            AdInfo adInfo = new AdInfo(adInfoProvider.getQueryInfo(), adConfig.getAdString());

            // Use a valid AdInfo to create an AdRequest.
            AdRequest request = new AdRequest.Builder().setAdInfo(adInfo).build();

            // Attached before performLoad starts, so the callback already holds the caller's
            // listener when the load finishes.
            adListener.setListener(customAdListener);
            performLoad(request, customAdListener);
        } else {
            errorHandler.handleError(AdErrors.missingAdInfo(adConfig));
        }
    }

    public abstract void performLoad(AdRequest request, AdLoadListener customAdListener);

    public void setLoadedAd(T loadedAd) {
        this.loadedAd = loadedAd;
    }
}
