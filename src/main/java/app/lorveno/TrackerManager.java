/*
 * Sends tracker URL requests and retries failed ones. processTrackers skips a URL that was already
 * sent unless it is also in the failed list, records each URL it sends in knownTrackers and fires
 * a request. A response of 200, 3xx or 4xx takes the URL off the failed list; any other code or an
 * error puts it on, and listeners hear of 200 or of failure. The failed list is saved to a file on
 * a single background thread after each change, loaded in the constructor, and retried then and on
 * each return to the foreground.
 */
package app.lorveno;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.webkit.URLUtil;

import app.offline.HttpClient;
import app.offline.ObjectFileStore;
import app.offline.RequestFactory;
import app.offline.ExecutorHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

public class TrackerManager {

    public static final String logTag = "a";

    public static class Holder {
        public static final TrackerManager INSTANCE = new TrackerManager();
    }

    public static synchronized TrackerManager getInstance() {
        return Holder.INSTANCE;
    }
    public final List<String> knownTrackers = new ArrayList<>();
    public final List<String> failedTrackers = new ArrayList<>();
    public final List<TrackerListener> listeners = new LinkedList<>();



    /**
     * Runs on the first getInstance call. Saved URLs are read on an io thread, then filtered to
     * network URLs and retried on the main thread. A null read emits nothing, so nothing is
     * retried.
     */
    public TrackerManager() {
        // load failed trackers
        Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) {
                String[] trackers = readFailedTrackers();
                if (trackers != null) {
                    emitter.onNext(trackers);
                }
                emitter.onComplete();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String[]>() {
            @Override
            public void accept(String[] trackers) {
                for (String url : trackers) {
                    if (URLUtil.isNetworkUrl(url)) {
                        failedTrackers.add(url);
                    }
                }
                retryFailedTrackers();
            }
        });

        AdSdk sdk = AdSdk.getInstance();
        ForegroundTracker foregroundTracker = sdk.getForegroundTracker();
        // Without a foreground tracker, no foreground retry is set up, but the loaded list is
        // still retried once.
        if (foregroundTracker == null) return;
        foregroundTracker.addListener(new ForegroundListener() {
            @Override
            public void onForeground() {
                retryFailedTrackers();
            }

            @Override
            public void onBackground() {
            }
        });
    }


    /**
     * Example: a URL in knownTrackers but not in failedTrackers is skipped; one in both is sent
     * again; a relative path is logged and dropped.
     */
    public void processTrackers(String[] trackers) {
        for (String url : trackers) {
            if (knownTrackers.contains(url)) {
                if (!failedTrackers.contains(url)) {
                    continue;
                }
            }
            if (!URLUtil.isNetworkUrl(url)) {
                AdFlyLog.logError(logTag, "invalid tracker: " + url);
                continue;
            }
            // Both calls finish asynchronously, and this loop waits for neither.
            rememberTracker(url);
            reportTracker(url);
        }
    }


    public void retryFailedTrackers() {
        if (failedTrackers.size() == 0) return;
        String[] trackers = failedTrackers.toArray(new String[0]);
        // subscribeOn(AndroidSchedulers.mainThread()) posts the clear to the main looper, so it
        // runs after processTrackers. The retried URLs are therefore still in failedTrackers when
        // processTrackers checks them, which lets these known URLs through.
        clearFailedTrackers();
        processTrackers(trackers);
    }




    /**
     * Example: at 201 entries, the list drops to its last two; at 200 or fewer, nothing changes.
     */
    public final void trimKnownTrackers() {
        int maxSize = 200;
        // once over the limit, drop the oldest entries down to two
        if (knownTrackers.size() > maxSize) {
            while (knownTrackers.size() > 2) {
                knownTrackers.remove(0);
            }
        }
    }




    public final void dispatchFailure(String url) {
        // Copied to an array so a listener that registers another does not disturb the loop.
        TrackerListener[] listenerArray = listeners.toArray(new TrackerListener[0]);
        for (TrackerListener listener : listenerArray) {
            listener.onFailure(url);
        }
    }


    public final void dispatchSuccess(String url) {
        TrackerListener[] listenerArray = listeners.toArray(new TrackerListener[0]);
        for (TrackerListener listener : listenerArray) {
            listener.onSuccess(url);
        }
    }


    public boolean isKnownTracker(String url) {
        return knownTrackers.contains(url);
    }


    public boolean isFailedTracker(String url) {
        return failedTrackers.contains(url);
    }


    /**
     * Adds the URL only if it is absent, then hands a copied array to the background save, so the
     * save never reads the list while the main thread changes it.
     */
    public final void markTrackerFailed(final String trackUrl) {
        Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) {
                if (!failedTrackers.contains(trackUrl)) {
                    failedTrackers.add(trackUrl);
                    // sync trackers to file
                    String[] trackers = failedTrackers.toArray(new String[failedTrackers.size()]);
                    emitter.onNext(trackers);
                    emitter.onComplete();
                }
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        // Saves run one at a time in the order of their snapshots, so an older one cannot land last.
        .observeOn(Schedulers.single())
        .subscribe(new Consumer<String[]>() {
            @Override
            public void accept(String[] trackers) {
                saveFailedTrackers(trackers);
            }
        });
    }


    /**
     * The save happens only if the URL was present, but completion fires either way. On the main
     * thread, completion retries whatever is still failed, so one answered URL can trigger sending
     * the rest.
     */
    public final void removeFailedTracker(final String trackUrl) {
        Observable.create(new ObservableOnSubscribe<String[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<String[]> emitter) {
                        if (failedTrackers.contains(trackUrl)) {
                            failedTrackers.remove(trackUrl);
                            // sync trackers to file
                            String[] trackers = failedTrackers.toArray(new String[failedTrackers.size()]);
                            emitter.onNext(trackers);
                        }
                        emitter.onComplete();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.single())
                .doOnNext(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] trackers) {
                        saveFailedTrackers(trackers);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String[]>() {
                               @Override
                               public void accept(String[] strings) {
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) {
                               }
                           },
                        new Action() {

                            @Override
                            public void run() {
                                if (failedTrackers.size() > 0) {
                                    retryFailedTrackers();
                                }
                            }
                        });
    }



    /**
     * Saves an empty array, replacing the file's contents.
     */
    public final void clearFailedTrackers() {
        Observable.create(new ObservableOnSubscribe<String[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<String[]> emitter) {
                        failedTrackers.clear();
                        // sync trackers to file
                        String[] trackers = new String[0];
                        emitter.onNext(trackers);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.single())
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] trackers) {
                        saveFailedTrackers(trackers);
                    }
                });
    }


    /**
     * Posted to the main thread, so the URL becomes known only after this method returns.
     */
    public final void rememberTracker(final String trackUrl) {
        Observable.create(new ObservableOnSubscribe<Void>() {
                    @Override
                    public void subscribe(ObservableEmitter<Void> emitter) {
                        knownTrackers.add(trackUrl);
                        // trim trackers
                        trimKnownTrackers();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }


    /**
     * RequestFactory.create builds the callable. The request runs on ExecutorHolder's scheduler,
     * and the response is handled on the main thread.
     */
    public final void reportTracker(final String trackUrl) {
        Single.fromCallable(RequestFactory.create(trackUrl, null))
                .subscribeOn(ExecutorHolder.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpClient.HttpResponse<String>>() {

                    @Override
                    public void accept(HttpClient.HttpResponse<String> response) {
                        // check http status code
                        int code = response.code;
                        // Example: 200 removes the URL from the failed list and reports success;
                        // 302 or 404 also removes it, with no listener call and no retry; 500
                        // marks it failed and reports failure.
                        if (code == 200) {
                            removeFailedTracker(trackUrl);

                            dispatchSuccess(trackUrl);
                        } else if (code / 100 == 3 || code / 100 == 4) {
                            // 3xx 4xx
                            removeFailedTracker(trackUrl);
                        } else {
                            markTrackerFailed(trackUrl);
                            dispatchFailure(trackUrl);
                        }
                    }
                }, throwable -> onTrackerError(trackUrl, throwable));
    }


    /**
     * Treated like a 5xx response: the URL is kept for retry, and listeners hear of the failure.
     */
    private void onTrackerError(String trackUrl, Throwable error) {
        markTrackerFailed(trackUrl);
        dispatchFailure(trackUrl);
    }


    /**
     * Reading and saving use the same key through ObjectFileStore with the SDK's context.
     */
    public final String[] readFailedTrackers() {
        AdSdk sdk = AdSdk.getInstance();
        Context context = sdk.getContext();
        String key = "adfly.report_failed_trackers";
        return ObjectFileStore.loadObject(context, key, String[].class);
    }


    public final void saveFailedTrackers(String[] trackers) {
        AdSdk sdk = AdSdk.getInstance();
        Context context = sdk.getContext();
        String key = "adfly.report_failed_trackers";
        ObjectFileStore.saveObject(context, key, trackers);
    }



    /**
     * Called on the main thread from reportTracker's response handler.
     */
    public interface TrackerListener {
        void onSuccess(String trackUrl);
        void onFailure(String trackUrl);
    }
}
