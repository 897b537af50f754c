package app.adloader;

import com.adfly.sdk.AdData;
import com.adfly.sdk.AdResponse;
import com.adfly.sdk.Creative;
import com.adfly.sdk.CreativeData;

/**
 * An ad the loader has fetched: the server's ad bean with the creative picked from it, whether it
 * is on screen, and who hears its show events.
 */
public class LoadedAd {
    public final AdData adInfo;
    public final AdResponse adData;
    public final Object creative;
    public volatile boolean showing;
    public ShowCallback eventListener;

    public LoadedAd(AdData adInfo, CreativeData.NativeData data) {
        this(adInfo, null, data);
    }

    public LoadedAd(AdData adInfo, CreativeData.VideoData data) {
        this(adInfo, null, data);
    }

    public LoadedAd(AdResponse adData, Creative.Video video) {
        this(null, adData, video);
    }

    private LoadedAd(AdData adInfo, AdResponse adData, Object creative) {
        this.adInfo = adInfo;
        this.adData = adData;
        this.creative = creative;
    }

    public String getId() {
        return adInfo != null ? adInfo.getAdId() : adData.getSid();
    }

    public boolean isValid() {
        return adInfo != null ? adInfo.isValid() : adData.isValid();
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public ShowCallback getEventListener() {
        return eventListener;
    }

    public void setEventListener(ShowCallback listener) {
        this.eventListener = listener;
    }

    public AdData getAdInfo() {
        return adInfo;
    }

    public AdResponse getAdData() {
        return adData;
    }

    public Creative.Video getVideoInfo() {
        return creative instanceof Creative.Video ? (Creative.Video) creative : null;
    }
}
