package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's native creative: its image assets.
 */
public class NativeCreative extends Creative {
    private CreativeData.NativeData data;

    public CreativeData.NativeData getData() {
        return data;
    }
}
