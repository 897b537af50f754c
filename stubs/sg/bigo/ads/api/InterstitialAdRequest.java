// Stand-in for Bigo Ads' interstitial request (plain): the slot.
package sg.bigo.ads.api;

public class InterstitialAdRequest extends AdRequest {
    private InterstitialAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) { this.slotId = slotId; return this; }
        public InterstitialAdRequest build() { return new InterstitialAdRequest(slotId); }
    }
}
