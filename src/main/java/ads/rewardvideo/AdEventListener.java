/*
 * Callbacks through which a rewarded ad reports its lifecycle, each given the ad's identity;
 * failures and rewards also pass an AdError.
 */
package ads.rewardvideo;

import lorveno.AdIdentity;
import app.lorveno.AdError;

public interface AdEventListener {
    // 加载成功
    void onAdLoaded(AdIdentity identity);

    void onAdFailed(AdIdentity identity);

    void onAdError(AdIdentity identity, AdError errorInfo);

    void onAdShown(AdIdentity identity);

    // 点击广告
    void onAdClicked(AdIdentity identity);

    // 激励广告关闭时会回调
    void onAdClosed(AdIdentity identity);

    // 激励广告激励回调
    void onAdRewarded(AdIdentity identity, AdError errorInfo);
}
