/*
 * A plain mutable bean: each setter stores its argument unchecked, so null URLs and any position,
 * including a negative one, are accepted, and nothing is synchronized.
 */
package app.media;

/**
 * Where a video's playback stands: its URL, the cached file, the position and whether it ended.
 */
public class VideoPlaybackState {
    /**
     * A new state starts not completed, at position 0, with both URLs null; setCompleted leaves
     * the position unchanged.
     */
    private boolean completed;
    private long position;
    private String url;
    private String localUri;

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }
}
