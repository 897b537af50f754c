/*
 * Routes rewarded video load requests for all units through one AdLoader built with a
 * RewardedVideoFetcher and RetryConfig(0, 0, 0), reached through the Holder's static instance.
 */
package ads.rewardvideo;

import app.offline.RetryConfig;
import app.adloader.AdLoader;
import app.adloader.LoadCallback;

/**
 * One process-wide registry whose single AdLoader serves every unit, with callbacks keyed by
 * unit id.
 */
public class AdRegistry {
    public static class Holder {
        public static final AdRegistry instance = new AdRegistry();

        public static AdRegistry getInstance() {
            return instance;
        }

    }

    public final AdLoader loader;

    public AdRegistry() {
        loader = new AdLoader(new RewardedVideoFetcher(), new RetryConfig(0, 0, 0));
    }

    public static AdRegistry getInstance() {
        return Holder.getInstance();
    }

    /**
     * There is no separate load call: registering a callback goes straight to loader.load, and
     * removing one goes to loader.cancel.
     */
    public void addLoadCallback(String unitId, LoadCallback callback) {
        loader.load(unitId, callback);
    }

    public boolean hasCachedAd(String unitId) {
        return loader.hasCachedAd(unitId);
    }

    public void removeLoadCallback(String unitId, LoadCallback callback) {
        loader.cancel(unitId, callback);
    }
}
