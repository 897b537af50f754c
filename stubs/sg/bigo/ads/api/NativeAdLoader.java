// Stand-in for Bigo Ads' native loader (plain).
package sg.bigo.ads.api;

public class NativeAdLoader extends AdLoader<NativeAd, NativeAdRequest> {
    private NativeAdLoader(AdLoadListener<NativeAd> listener) {
        super(listener);
    }

    @Override
    protected NativeAd create(NativeAdRequest request) {
        return new NativeAd(request.slotId);
    }

    public static class Builder {
        private AdLoadListener<NativeAd> listener;

        public Builder withAdLoadListener(AdLoadListener<NativeAd> listener) { this.listener = listener; return this; }
        public NativeAdLoader build() { return new NativeAdLoader(listener); }
    }
}
