/*
 * Declares one rewarded-video slot: readiness and validity checks, user id and listener setup,
 * loading, showing and destroying.
 */
package ads.rewardvideo;

/**
 * Rewarded-video ad contract. RewardedAdWrapper forwards every call to a RewardedVideoAd.
 */
public interface RewardedAd {
    boolean isReady();

    void setUserId(String userId);
    void setListener(AdEventListener listener);
    void show();

    void loadAd();
    boolean canShow();
    void destroy();

    String getId();

    boolean isAdInvalidated();
    boolean isAdLoaded();
}
