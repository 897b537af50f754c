package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's video creative: its video.
 */
public class VideoCreative extends Creative {
    private CreativeData.VideoData data;

    public CreativeData.VideoData getData() {
        return data;
    }
}
