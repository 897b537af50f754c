// Stand-in for Bigo Ads' rewardvideo request (plain): the slot.
package sg.bigo.ads.api;

public class RewardVideoAdRequest extends AdRequest {
    private RewardVideoAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) { this.slotId = slotId; return this; }
        public RewardVideoAdRequest build() { return new RewardVideoAdRequest(slotId); }
    }
}
