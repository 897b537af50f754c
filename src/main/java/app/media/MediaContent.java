/*
 * A read-only contract: nothing here changes the media, callers only query it.
 */
package app.media;

/**
 * The media of a native ad: its video or its image assets, and their shape.
 */
public interface MediaContent {
    String getVideoUrl();

    MediaResources.MediaResource[] getAssets();

    float getAspectRatio();

    float getDuration();

    boolean hasVideoContent();
}
