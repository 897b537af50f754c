// Stand-in for Bigo Ads' init config (plain): app id, channel, debug flag.
package sg.bigo.ads.api;

public class AdConfig {
    public final String appId;
    public final String channel;
    public final boolean debug;

    private AdConfig(Builder b) {
        appId = b.appId;
        channel = b.channel;
        debug = b.debug;
    }

    public static class Builder {
        private String appId;
        private String channel;
        private boolean debug;

        public Builder setAppId(String appId) { this.appId = appId; return this; }
        public Builder setChannel(String channel) { this.channel = channel; return this; }
        public Builder setDebug(boolean debug) { this.debug = debug; return this; }
        public AdConfig build() { return new AdConfig(this); }
    }
}
