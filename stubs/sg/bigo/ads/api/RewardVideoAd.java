// Stand-in for Bigo Ads' rewarded video (plain): a show opens it, reports the impression, plays to
// the end and rewards, then it is closed.
package sg.bigo.ads.api;

public class RewardVideoAd extends Ad {
    RewardVideoAd(String slotId) {
        super(slotId);
    }

    public void show() {
        AdInteractionListener l = listener;
        if (l == null) return;
        l.onAdOpened();
        impression();
        if (l instanceof RewardAdInteractionListener) ((RewardAdInteractionListener) l).onAdRewarded();
        l.onAdClosed();
    }
}
