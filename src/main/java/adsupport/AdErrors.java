/*
 * Builds Google Mobile Ads AdError values under one domain, with messages that name the ad unit.
 */
package adsupport;

import com.google.android.gms.ads.AdError;

import adapi.AdConfig;

/** The errors the ad wrappers raise themselves. */
public final class AdErrors {
    public static final String DOMAIN = "app.ads2";
    public static final int MISSING_AD_INFO = 1001;
    public static final int AD_NOT_LOADED = 1002;

    private AdErrors() {
    }

    public static AdError missingAdInfo(AdConfig adConfig) {
        // For example, unit "u1" gives code 1001 and "No ad info for u1". A null adConfig throws
        // NullPointerException.
        return new AdError(MISSING_AD_INFO, "No ad info for " + adConfig.getAdUnitId(), DOMAIN);
    }

    public static AdError adNotLoaded(AdConfig adConfig) {
        return new AdError(AD_NOT_LOADED, "No ad loaded for " + adConfig.getAdUnitId(), DOMAIN);
    }
}
