package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's creative beans: Video is a video creative (its url and title).
 */
public class Creative {

    public static class Video {
        private String url;
        private String title;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
