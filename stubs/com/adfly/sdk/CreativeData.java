package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's creative payloads: the native one is a list of assets, the video
 * one a video.
 */
public class CreativeData {
    public static class NativeData extends AdModel.NativeAssets {
    }

    public static class VideoData extends AdModel.VideoInfo {
    }
}
