// Stand-in for Bigo Ads' rewarded interaction listener (plain).
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
