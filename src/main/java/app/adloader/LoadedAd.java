/*
 * Wraps a fetched ad from either of two server answers: an AdData with a native or video creative,
 * or an AdResponse with a video. The first two constructors leave adResponse null, and the third
 * leaves adData null. getId and isValid read adData when it is present, else adResponse. The
 * showing flag and the event listener are set by the code that displays the ad.
 */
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
    public final AdData adData;
    public final AdResponse adResponse;
    public final Object creative;
    public volatile boolean showing;
    public ShowCallback eventListener;

    public LoadedAd(AdData adData, CreativeData.NativeData data) {
        this(adData, null, data);
    }

    public LoadedAd(AdData adData, CreativeData.VideoData data) {
        this(adData, null, data);
    }

    public LoadedAd(AdResponse adResponse, Creative.Video video) {
        this(null, adResponse, video);
    }

    private LoadedAd(AdData adData, AdResponse adResponse, Object creative) {
        this.adData = adData;
        this.adResponse = adResponse;
        this.creative = creative;
    }

    public String getId() {
        // Relies on one of the two being non-null. If both are null, this throws
        // NullPointerException.
        return adData != null ? adData.getAdId() : adResponse.getSid();
    }

    public boolean isValid() {
        return adData != null ? adData.isValid() : adResponse.isValid();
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

    public AdData getAdData() {
        return adData;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public Creative.Video getVideoInfo() {
        // Null unless the creative is a Creative.Video, which is what the AdResponse constructor
        // passes.
        return creative instanceof Creative.Video ? (Creative.Video) creative : null;
    }
}
