/*
 * Both callbacks receive the ad's AdInfo, and only the failure callback adds an AdFailure.
 */
package app.ads;

import app.lorveno.AdFailure;
import app.lorveno.AdInfo;

/**
 * The end of one load: success, or failure with its reason.
 */
public interface AdListener {
    void onSuccess(AdInfo info);

    void onFailed(AdInfo info, AdFailure error);
}
