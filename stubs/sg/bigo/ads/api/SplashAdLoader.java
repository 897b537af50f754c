// Stand-in for Bigo Ads' splash loader (plain).
package sg.bigo.ads.api;

public class SplashAdLoader extends AdLoader<SplashAd, SplashAdRequest> {
    private SplashAdLoader(AdLoadListener<SplashAd> listener) {
        super(listener);
    }

    @Override
    protected SplashAd create(SplashAdRequest request) {
        return new SplashAd(request.slotId, request.appName, request.appLogo);
    }

    public static class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) { this.listener = listener; return this; }
        public SplashAdLoader build() { return new SplashAdLoader(listener); }
    }
}
