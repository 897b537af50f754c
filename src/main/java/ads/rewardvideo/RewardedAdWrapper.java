/*
 * Keeps one wrapper per ad id in a shared static map and forwards every RewardedAd call to a
 * RewardedVideoAd built for that id. getOrCreate and destroy both lock on the map, so a wrapper is
 * reused until destroy removes it. It also keeps a weak reference to the last Activity that was
 * set.
 */
package ads.rewardvideo;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RewardedAdWrapper implements RewardedAd {
    public final RewardedAd delegate;
    public final String id;

    /**
     * getOrCreate and destroy synchronize on this map itself, because HashMap is not thread-safe.
     */
    public static final Map<String, RewardedAdWrapper> instances = new HashMap<>();
    public static WeakReference<Activity> currentActivity;

    public RewardedAdWrapper(String id) {
        this.id = id;
        delegate = new RewardedVideoAd(id);
    }

    public static RewardedAdWrapper getOrCreate(String id) {
        // The lookup and insert share one lock, so two threads asking for the same id get the same
        // instance. A null id is stored under HashMap's null key.
        synchronized (instances) {
            RewardedAdWrapper wrapper = instances.get(id);
            if (wrapper != null) {
                return wrapper;
            }

            wrapper = new RewardedAdWrapper(id);
            instances.put(id, wrapper);

            return wrapper;
        }
    }

    public static void setCurrentActivity(Activity activity) {
        // A null activity is ignored and the previous reference is kept.
        if (activity != null) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    public static Activity getCurrentActivity() {
        WeakReference<Activity> reference = currentActivity;
        // Null when nothing was set or the Activity has been garbage-collected.
        return reference == null ? null : reference.get();
    }

    @Override
    public void setUserId(String userId) {
        delegate.setUserId(userId);
    }

    @Override
    public void setListener(final AdEventListener listener) {
        delegate.setListener(listener);
    }

    @Override
    public boolean canShow() {
        return delegate.canShow();
    }

    @Override
    public void destroy() {
        // Removal comes before destroying the delegate, so a later getOrCreate with this id builds
        // a fresh ad instead of returning this destroyed one.
        synchronized (instances) {
            instances.remove(id);
        }

        delegate.destroy();
    }

    @Override
    public String getId() {
        // Asks the delegate rather than returning the id field.
        return delegate.getId();
    }

    @Override
    public boolean isAdInvalidated() {
        return delegate.isAdInvalidated();
    }

    @Override
    public boolean isAdLoaded() {
        return delegate.isAdLoaded();
    }

    // 是否有广告
    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    // 加载广告
    @Override
    public void loadAd() {
        delegate.loadAd();
    }

    // 展示广告
    @Override
    public void show() {
        delegate.show();
    }
}
