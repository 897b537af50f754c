/*
 * MediaResource wraps one AdModel.Asset in a final field; the outer class only groups it.
 */
package app.media;

import com.adfly.sdk.AdModel;

/**
 * The image resources of a native ad.
 */
public class MediaResources {

    public static class MediaResource {
        public final AdModel.Asset asset;

        public MediaResource(AdModel.Asset asset) {
            this.asset = asset;
        }
    }
}
