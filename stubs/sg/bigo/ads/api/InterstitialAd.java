// Stand-in for Bigo Ads' interstitial (plain): a show opens it, reports the impression, then it is
// closed.
package sg.bigo.ads.api;

public class InterstitialAd extends Ad {
    InterstitialAd(String slotId) {
        super(slotId);
    }

    public void show() {
        AdInteractionListener l = listener;
        if (l == null) return;
        l.onAdOpened();
        impression();
        l.onAdClosed();
    }
}
