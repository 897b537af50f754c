package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's ad model beans: native assets (images with their size) and video
 * info (URL, size, duration in seconds).
 */
public class AdModel {

    public static class NativeAssets {
        private Asset[] assets;

        public Asset[] getAssets() {
            return assets;
        }
    }

    public static class Asset {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class VideoInfo {
        private String url;
        private int width;
        private int height;
        private float duration;

        public String getSourceUrl() {
            return url;
        }

        public String getVideoUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getDuration() {
            return duration;
        }
    }
}
