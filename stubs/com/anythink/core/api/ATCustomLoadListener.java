// Stand-in for AnyThink's load listener of a custom network adapter (plain): the adapter reports a
// cached ad (with its ad objects, if any) or a load error to the host.
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdCacheLoaded(BaseAd... baseAds);

    void onAdLoadError(String errorCode, String errorMsg);
}
