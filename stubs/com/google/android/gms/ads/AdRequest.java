// Stand-in for Google Mobile Ads' AdRequest (plain): a request that carries the bidding ad info.
package com.google.android.gms.ads;

import com.google.android.gms.ads.query.AdInfo;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final AdInfo adInfo;

    private AdRequest(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /** The stand-in has no ad server: a request can be filled only from its own ad string. */
    public LoadAdError check(String adUnitId) {
        // Only these two cases fail a load here, where Google Mobile Ads can also fail for no fill
        // or network errors.
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Missing ad unit id.", "com.google.android.gms.ads");
        }
        if (adInfo == null || adInfo.getAdString() == null || adInfo.getAdString().isEmpty()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Missing ad string.", "com.google.android.gms.ads");
        }
        return null;
    }

    public static class Builder {
        private AdInfo adInfo;

        public Builder setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(adInfo);
        }
    }
}
