package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's ad action bean: the link an ad opens (url, store url, open type).
 */
public class AdItem {
    private Link link;

    public Link getLink() {
        return link;
    }

    public static class Link {
        private String url;
        private String marketUrl;
        private int type;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMarketUrl() {
            return marketUrl;
        }

        public int getType() {
            return type;
        }
    }
}
