/*
 * Shares one fetch per unit id among its callers. load hands out a valid cached ad, or joins the
 * unit's waiting list and starts a fetch with a Result callback only if none is running. Result
 * takes the whole list under the lock and calls each waiter with no lock held. An ad that arrives
 * with no waiters left goes to cache.
 */
package app.adloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lorveno.AdError;
import app.offline.RetryConfig;

/**
 * Loads ads per unit id through one fetcher. Callers waiting on the same unit share one fetch;
 * an ad that arrives when every caller has gone is kept for the next load of that unit.
 */
public class AdLoader {
    public final AdFetcher fetcher;
    public final RetryConfig retryConfig;
    /**
     * Holds a unit only while someone waits on it. cancel and finish remove the entry.
     */
    public final Map<String, List<LoadCallback>> callbacks = new HashMap<>();
    /**
     * An entry is present only while a fetch runs. Its presence makes later loads simply join the
     * list.
     */
    public final Map<String, FetchTask> tasks = new HashMap<>();
    /**
     * Holds at most one ad per unit, and the next load takes it out.
     */
    public final Map<String, LoadedAd> cache = new HashMap<>();

    public AdLoader(AdFetcher fetcher, RetryConfig retryConfig) {
        this.fetcher = fetcher;
        this.retryConfig = retryConfig;
    }

    public void load(String adUnitId, LoadCallback callback) {
        LoadedAd cached;
        synchronized (this) {
            // The cached ad is removed either way. An invalid one is dropped and a fetch follows.
            cached = cache.remove(adUnitId);
            if (cached == null || !cached.isValid()) {
                List<LoadCallback> list = callbacks.get(adUnitId);
                if (list == null) {
                    callbacks.put(adUnitId, list = new ArrayList<>());
                }
                // Duplicates are skipped, so a caller that registers twice is called once.
                if (!list.contains(callback)) {
                    list.add(callback);
                }
                // For example, callers A then B on unit u1: A starts the fetch, B joins the list
                // [A, B] and returns here, and both get the same ad or error.
                if (tasks.containsKey(adUnitId)) {
                    return;
                }
                cached = null;
            }
        }
        if (cached != null) {
            callback.onLoaded(cached);
            return;
        }
        Result result = new Result(adUnitId);
        // The fetcher may answer before this call returns. In that case finish has already set
        // done and the task is not stored, so no finished task stays in tasks to block later
        // loads.
        FetchTask task = fetcher.fetch(adUnitId, result);
        synchronized (this) {
            if (!result.done) {
                tasks.put(adUnitId, task);
            }
        }
    }

    /**
     * Stops delivering to callback; the fetch itself stops when no caller waits for it.
     */
    public void cancel(String adUnitId, LoadCallback callback) {
        FetchTask task = null;
        synchronized (this) {
            List<LoadCallback> list = callbacks.get(adUnitId);
            if (list != null) {
                list.remove(callback);
                if (list.isEmpty()) {
                    callbacks.remove(adUnitId);
                    task = tasks.remove(adUnitId);
                }
            }
        }
        if (task != null) {
            task.cancel();
        }
    }

    public synchronized boolean hasCachedAd(String adUnitId) {
        LoadedAd ad = cache.get(adUnitId);
        return ad != null && ad.isValid();
    }

    private synchronized List<LoadCallback> finish(Result result) {
        result.done = true;
        tasks.remove(result.adUnitId);
        List<LoadCallback> list = callbacks.remove(result.adUnitId);
        return list != null ? list : new ArrayList<>();
    }

    public class Result implements LoadCallback {
        public final String adUnitId;
        public boolean done;

        Result(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onLoaded(LoadedAd ad) {
            List<LoadCallback> list = finish(this);
            if (list.isEmpty()) {
                synchronized (AdLoader.this) {
                    cache.put(adUnitId, ad);
                }
            }
            for (LoadCallback callback : list) {
                callback.onLoaded(ad);
            }
        }

        @Override
        public void onFailed(AdError error) {
            for (LoadCallback callback : finish(this)) {
                callback.onFailed(error);
            }
        }
    }
}
