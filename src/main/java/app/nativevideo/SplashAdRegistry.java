/*
 * Keeps one splash ad wrapper per unit id in a static map and forwards every SplashAd call to a
 * SplashAdImpl built for that id. obtain returns the cached wrapper, or creates and stores one
 * under the map's lock. destroy removes the wrapper, so the next obtain for that id starts with a
 * fresh SplashAdImpl.
 */
package app.nativevideo;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 按广告位id缓存的开屏广告入口
 */
public class SplashAdRegistry implements SplashAd {

    public static final Map<String, SplashAdRegistry> registry = new HashMap<>();

    public final String id;
    public final SplashAd impl;

    /**
     * Holds the last non-null activity passed to show, weakly, so it does not keep the activity
     * alive. currentActivity returns null before any show or once the activity has been collected.
     */
    public static WeakReference<Activity> activity;

    public static Activity currentActivity() {
        return activity == null ? null : activity.get();
    }

    public static SplashAdRegistry obtain(String id) {
        synchronized (registry) {
            SplashAdRegistry ad = registry.get(id);
            if (ad != null) {
                return ad;
            }
            ad = new SplashAdRegistry(id);
            registry.put(id, ad);
            return ad;
        }
    }

    public SplashAdRegistry(String id) {
        this.id = id;
        impl = new SplashAdImpl(id);
    }

    @Override
    public void setListener(SplashAdCallback listener) {
        impl.setListener(listener);
    }

    @Override
    public void show(Activity activity, ViewGroup adContainer) {
        if (activity != null) {
            SplashAdRegistry.activity = new WeakReference<>(activity);
        }
        impl.show(activity, adContainer);
    }

    @Override
    public void destroy() {
        synchronized (registry) {
            registry.remove(id);
        }
        impl.destroy();
    }

    @Override
    public String getId() {
        return impl.getId();
    }

    @Override
    public boolean isAdInvalidated() {
        return impl.isAdInvalidated();
    }

    @Override
    public boolean isAdLoaded() {
        return impl.isAdLoaded();
    }

    @Override
    public boolean isReady() {
        return impl.isReady();
    }

    @Override
    public void loadAd() {
        impl.loadAd();
    }
}
