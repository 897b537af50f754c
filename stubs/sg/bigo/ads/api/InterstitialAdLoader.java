// Stand-in for Bigo Ads' interstitial loader (plain).
package sg.bigo.ads.api;

public class InterstitialAdLoader extends AdLoader<InterstitialAd, InterstitialAdRequest> {
    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        super(listener);
    }

    @Override
    protected InterstitialAd create(InterstitialAdRequest request) {
        return new InterstitialAd(request.slotId);
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) { this.listener = listener; return this; }
        public InterstitialAdLoader build() { return new InterstitialAdLoader(listener); }
    }
}
