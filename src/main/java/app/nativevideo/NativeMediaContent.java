package app.nativevideo;

import com.adfly.sdk.AdData;
import com.adfly.sdk.AdModel;
import app.adloader.LoadedAd;
import com.adfly.sdk.NativeAdData;
import com.adfly.sdk.VideoAdData;

/**
 * An implementation of {@link app.media.MediaContent} interface for a native ad.
 * You can check the native video content like this:
 *
 * <code>
 *     NativeMediaContent mc = (NativeMediaContent)nativeAd.getMediaContent();
 *     if (mc.hasVideoContent()) {
 *        // has video content.
 *     }
 * </code>
 */
public class NativeMediaContent implements app.media.MediaContent {
    public AdModel.NativeAssets assetList;
    public AdModel.VideoInfo videoInfo;

    /**
     * Sets at most one of assetList and videoInfo, depending on the ad data type. Any other type
     * leaves both null, so the getters fall back to null, 0 or an empty array.
     */
    public NativeMediaContent(LoadedAd nativeAd) {
        AdData ad = nativeAd.getAdData();
        if (ad instanceof NativeAdData) {
            assetList = ((NativeAdData) ad).getContent();
        } else if (ad instanceof VideoAdData) {
            videoInfo = ((VideoAdData) ad).getContent();
        }
    }

    @Override
    public String getVideoUrl() {
        // A video URL takes precedence. A native ad gives a URL only when it has exactly one
        // asset; zero or several assets return null.
        if (videoInfo != null) {
            return videoInfo.getSourceUrl();
        } else if (assetList != null && assetList.getAssets() != null && assetList.getAssets().length == 1) {
            // A normal native ad with a single asset returns that asset's URL
            return assetList.getAssets()[0].getUrl();
        }
        return null;
    }

    @Override
    public app.media.MediaResources.MediaResource[] getAssets() {
        // Never returns null. Each asset is wrapped one to one, in the same order.
        if (assetList != null && assetList.getAssets() != null) {
            AdModel.Asset[] assets = assetList.getAssets();
            app.media.MediaResources.MediaResource[] resources = new app.media.MediaResources.MediaResource[assets.length];
            for (int i = 0; i < assets.length; i++) {
                resources[i] = new app.media.MediaResources.MediaResource(assets[i]);
            }
            return resources;
        } else {
            return new app.media.MediaResources.MediaResource[0];
        }
        }

    /**
     * Unlike getAssets, this can return null.
     */
    public AdModel.Asset[] getAssetList() {
        if (assetList != null) {
            return assetList.getAssets();
        }

        return null;
    }

    /**
     * Returns 0 when the aspect ratio cannot be obtained; otherwise the value is
     * limited to between 0.2 and 5.0.
     */
    @Override
    public float getAspectRatio() {
        double aspectRatio;
        // Is video ad
        if (videoInfo != null) {
            if (videoInfo.getHeight() <= 0 || videoInfo.getWidth() <= 0) {
                return 0.0F;
            }
            // The float cast avoids integer division. For example, 1920x1080 gives 1.78, where
            // integer division would give 1.
            aspectRatio = ((float) videoInfo.getWidth()) / videoInfo.getHeight();
        }
        // Normal
        else {
            if (assetList == null || assetList.getAssets() == null || assetList.getAssets().length <= 0) {
                return 0.0F;
            }
            // Only the first asset decides the ratio, and it is also the one NativeVideoView
            // shows.
            AdModel.Asset asset = assetList.getAssets()[0];
            if (asset == null || asset.getHeight() <= 0 || asset.getWidth() <= 0) {
                return 0.0F;
            }
            aspectRatio = ((float) asset.getWidth()) / asset.getHeight();
        }
        // Clamps the ratio to [0.2, 5.0]. For example, 100x1000 gives 0.1, which becomes 0.2, and
        // 3000x500 gives 6.0, which becomes 5.0. The early 0 returns skip the clamp, so 0 still
        // means unknown.
        return (float) Math.min(Math.max(aspectRatio, 0.2), 5.0);
    }

    @Override
    public float getDuration() {
        // Only video ads have a duration.
        if (videoInfo != null) {
            return videoInfo.getDuration();
        }
        return 0;
    }

    @Override
    public boolean hasVideoContent() {
        return videoInfo != null;
    }

    public AdModel.VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
