// Stand-in for Bigo Ads' banner loader (plain): refuses a request without a size.
package sg.bigo.ads.api;

public class BannerAdLoader extends AdLoader<BannerAd, BannerAdRequest> {
    private BannerAdLoader(AdLoadListener<BannerAd> listener) {
        super(listener);
    }

    @Override
    protected String refuse(BannerAdRequest request) {
        return request.sizes.length == 0 ? "no supported ad size" : null;
    }

    @Override
    protected BannerAd create(BannerAdRequest request) {
        AdSize smallest = request.sizes[0];
        for (AdSize s : request.sizes) {
            if (s.width * s.height < smallest.width * smallest.height) smallest = s;
        }
        return new BannerAd(request.slotId, smallest);
    }

    public static class Builder {
        private AdLoadListener<BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) { this.listener = listener; return this; }
        public BannerAdLoader build() { return new BannerAdLoader(listener); }
    }
}
