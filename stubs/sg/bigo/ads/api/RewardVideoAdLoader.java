// Stand-in for Bigo Ads' rewardvideo loader (plain).
package sg.bigo.ads.api;

public class RewardVideoAdLoader extends AdLoader<RewardVideoAd, RewardVideoAdRequest> {
    private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
        super(listener);
    }

    @Override
    protected RewardVideoAd create(RewardVideoAdRequest request) {
        return new RewardVideoAd(request.slotId);
    }

    public static class Builder {
        private AdLoadListener<RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) { this.listener = listener; return this; }
        public RewardVideoAdLoader build() { return new RewardVideoAdLoader(listener); }
    }
}
