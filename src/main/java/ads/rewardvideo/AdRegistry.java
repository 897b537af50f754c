package ads.rewardvideo;

import app.offline.RetryConfig;
import app.adloader.AdManager2;
import app.adloader.LoadCallback;

/**
 * One process-wide registry whose single AdManager2 serves every unit, with callbacks keyed by
 * unit id.
 */
public class AdRegistry {
    /**
     * The holder class is initialized on first getInstance, which the JVM makes thread-safe.
     */
    public static class Holder {
        public static final AdRegistry instance = new AdRegistry();

        public static AdRegistry getInstance() {
            return instance;
        }

    }

    public final AdManager2 adManager;

    public AdRegistry() {
        RetryConfig retryConfig = new RetryConfig(0, 0 ,0);
        adManager = new AdManager2(new RewardedVideoFetcher(), retryConfig);
    }

    public static AdRegistry getInstance() {
        return Holder.getInstance();
    }

    public void addLoadCallback(String unitId, LoadCallback callback) {
        adManager.load(unitId, callback);
    }

    public boolean hasCachedAd(String unitId) {
        return adManager.hasCachedAd(unitId);
    }

    public void removeLoadCallback(String unitId, LoadCallback callback) {
        adManager.cancel(unitId, callback);
    }
}
