/*
 * The single sink for AdError values raised by the ad wrappers.
 */
package adsupport;

import com.google.android.gms.ads.AdError;

/** Where an ad wrapper reports its errors. */
public interface AdErrorHandler {
    void handleError(AdError error);
}
