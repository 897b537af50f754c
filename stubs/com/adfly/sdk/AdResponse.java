package com.adfly.sdk;

import com.google.gson.annotations.JsonAdapter;

/**
 * Stand-in for the AdFly SDK's ad response bean (the "data" of an ad request): source, session id,
 * the ad object, its impression tracker, click trackers and video progress trackers, and an
 * optional expiry (epoch seconds, 0 = none); valid with an ad object, until it expires.
 */
public class AdResponse {
    private String source;
    private String sid;
    private long expireTime;
    @JsonAdapter(AdObject.Adapter.class)
    private AdObject adObject;
    private Tracker impression;
    private String[] clickTrackers;
    private VideoTracker[] videoTrackers;

    public boolean isValid() {
        return adObject != null && (expireTime <= 0 || System.currentTimeMillis() / 1000 < expireTime);
    }

    public String getSource() {
        return source;
    }

    public String getSid() {
        return sid;
    }

    public AdObject getAdObject() {
        return adObject;
    }

    public Tracker getImpression() {
        return impression;
    }

    public String[] getClickTrackers() {
        return clickTrackers;
    }

    public VideoTracker[] getVideoTrackers() {
        return videoTrackers;
    }

    public static class Tracker {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class VideoTracker {
        private String[] urls;

        public String[] getUrls() {
            return urls;
        }
    }
}
