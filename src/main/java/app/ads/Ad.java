/*
 * The common contract for one placement's ad: listener, load, show, readiness and destroy.
 */
package app.ads;

/**
 * A loadable, showable ad of one placement.
 */
public interface Ad {
    void setListener(AdListener listener);

    String getId();

    void loadAd();

    void show();

    void destroy();

    boolean isReady();

    boolean isAdLoaded();
}
