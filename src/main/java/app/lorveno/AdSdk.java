/*
 * Keeps one process-wide instance that starts the SDK once: it points HttpClient at the configured
 * server, registers a ForegroundTracker for activity lifecycle callbacks and builds an
 * AdInitializer bound to that tracker. The initializer is given this object as its
 * CleanupListener, and each onCleanup call marks the SDK initialized and forwards to the
 * registered listeners.
 */
package app.lorveno;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.offline.HttpClient;

/**
 * The SDK's entry point. start() registers the ForegroundTracker and runs AdInitializer (ids, init
 * request, Custom Tabs, stats); when the init has answered, the CleanupListeners are woken.
 */
public class AdSdk implements CleanupListener {

    public static final AdSdk INSTANCE = new AdSdk();

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public static boolean isInitialized() {
        return INSTANCE.initialized;
    }

    public Application application;
    public AdSettings settings;
    public ForegroundTracker foregroundTracker;
    public AdInitializer initializer;
    public volatile boolean initialized;
    /**
     * The copy-on-write list lets a listener add or remove listeners from inside onCleanup without
     * a ConcurrentModificationException, because the loop walks a snapshot.
     */
    public final List<CleanupListener> cleanupListeners = new CopyOnWriteArrayList<>();

    public void start(Application application, AdSettings settings) {
        // A second call is ignored, including one with different settings.
        if (initializer != null) return;
        this.application = application;
        this.settings = settings;
        // Set before AdInitializer is built, so its constructor already sees the configured
        // server.
        HttpClient.serverUrl = settings.getServerUrl();
        foregroundTracker = new ForegroundTracker(application);
        application.registerActivityLifecycleCallbacks(foregroundTracker);
        initializer = new AdInitializer(application, settings, this);
        initializer.bindLifecycle(foregroundTracker);
    }

    /**
     * Sends the init request again when the ids are loaded but the SDK is not ready yet.
     */
    public void init() {
        // Does nothing before start() or while the initializer's flag is false.
        if (initializer != null && initializer.initialized) {
            initializer.adManager.retry();
        }
    }

    public Context getContext() {
        return application;
    }

    public ForegroundTracker getForegroundTracker() {
        return foregroundTracker;
    }

    public AdSettings getConfig() {
        return settings;
    }

    public String getAppKey() {
        // Null until start() has stored settings.
        return settings != null ? settings.getAppKey() : null;
    }

    public void addCleanupListener(CleanupListener listener) {
        cleanupListeners.add(listener);
    }

    public void removeCleanupListener(CleanupListener listener) {
        cleanupListeners.remove(listener);
    }

    @Override
    public void onCleanup() {
        // Set before the listeners run, so isInitialized() is already true inside their callbacks.
        initialized = true;
        for (CleanupListener listener : cleanupListeners) {
            listener.onCleanup();
        }
    }
}
