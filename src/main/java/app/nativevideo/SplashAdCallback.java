/*
 * Splash ad listener: the AdListener events plus onResult with the ad.
 */
package app.nativevideo;

import app.lorveno.AdListener;
import app.lorveno.BaseAd;

/**
 * 广告回调接口
 */
public interface SplashAdCallback extends AdListener {
   void onResult(BaseAd ad);
}
