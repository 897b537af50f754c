// Stand-in for Bigo Ads' splash request (plain): the slot, and the app name and logo the splash
// shows.
package sg.bigo.ads.api;

public class SplashAdRequest extends AdRequest {
    final String appName;
    final int appLogo;

    private SplashAdRequest(Builder b) {
        super(b.slotId);
        appName = b.appName;
        appLogo = b.appLogo;
    }

    public static class Builder {
        private String slotId;
        private String appName;
        private int appLogo;

        public Builder withSlotId(String slotId) { this.slotId = slotId; return this; }
        public Builder withAppName(String appName) { this.appName = appName; return this; }
        public Builder withAppLogo(int appLogo) { this.appLogo = appLogo; return this; }
        public SplashAdRequest build() { return new SplashAdRequest(this); }
    }
}
