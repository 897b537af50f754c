package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's native (image) ad: its content is the native creative's assets.
 */
public class NativeAdData extends ActionAdData {
    public AdModel.NativeAssets getContent() {
        return getCreative() instanceof NativeCreative ? ((NativeCreative) getCreative()).getData() : null;
    }
}
