package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's video ad: its content is the video creative's video.
 */
public class VideoAdData extends ActionAdData {
    public AdModel.VideoInfo getContent() {
        return getCreative() instanceof VideoCreative ? ((VideoCreative) getCreative()).getData() : null;
    }
}
