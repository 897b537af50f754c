/*
 * Shares one AdLoader, built around SplashAdFetcher, for all splash loads and cancels, each keyed
 * by the ad unit id.
 */
package app.nativevideo;

import app.adloader.AdLoader;
import app.adloader.LoadCallback;
import app.offline.RetryConfig;

/**
 * 开屏广告的加载入口
 */
public class SplashAdLoader {

    /**
     * 广告加载器
     */
    public final AdLoader loader;

    /**
     * Public, so new SplashAdLoader() makes a separate loader apart from the shared instance.
     */
    public SplashAdLoader(){
        loader = new AdLoader(new SplashAdFetcher(), new RetryConfig(0, 0, 0));
    }

    public static SplashAdLoader getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The holder creates INSTANCE on the first getInstance call, and class initialization makes
     * that thread-safe.
     */
    public static class InstanceHolder {
        public static final SplashAdLoader INSTANCE = new SplashAdLoader();

        public static SplashAdLoader getInstance() {
            return INSTANCE;
        }
    }

    public void fetchAd(String adUnitId, LoadCallback callback) {
        // Results come only through callback; keep that object to cancel with cancelFetch.
        loader.load(adUnitId, callback);
    }

    /**
     * Callers pass the same callback object they gave to fetchAd.
     */
    public void cancelFetch(String adUnitId, LoadCallback callback) {
        loader.cancel(adUnitId, callback);
    }

}
