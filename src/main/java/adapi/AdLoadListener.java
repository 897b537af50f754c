/*
 * Callback for a single ad load. The empty default reward method means listeners for non-rewarded
 * formats implement only the two load outcomes.
 */
package adapi;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

/** The caller's listener for one ad: told how its load ended and, for rewarded ads, of the reward. */
public interface AdLoadListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);

    default void onUserEarnedReward(RewardItem reward) {
    }
}
