/*
 * Keeps at most one download per url. load answers from AssetCache when the file is already there.
 * Otherwise it records the callback in callbacks and, for the first caller only, streams the
 * response to a temp file on the io scheduler and hands that file to AssetCache.saveFile. finish
 * then takes the url's whole waiting list out under the same lock and calls each listener with the
 * saved path or with a failure. removeCallback only drops a listener and leaves the download
 * running.
 */
package app.offline;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads videos into AssetCache. Callbacks are told on the main thread; several callbacks for
 * one url share one download.
 */
public class VideoCacheManager {

    public interface CacheCallback {
        /**
         * Both paths into this method pass an absolute path from getAbsolutePath.
         */
        void onCached(String originUrl, String cacheRelativePath);

        void onFailed(String originUrl);
    }

    private static final VideoCacheManager instance = new VideoCacheManager();

    /**
     * Guarded by synchronizing on the map itself. A url key is present exactly while its download
     * is in flight, and its list holds every listener still to be told.
     */
    public final Map<String, List<CacheCallback>> callbacks = new HashMap<>();

    public static VideoCacheManager getInstance() {
        return instance;
    }

    /**
     * A file already cached is reported at once; otherwise the download is started, or joined
     * when one for url is running.
     */
    public void load(Context context, String url, CacheCallback callback) {
        AssetCache cache = AssetCache.getInstance(context.getApplicationContext());
        File cached = cache.getFile(url);
        if (cached != null) {
            // A cache hit is reported synchronously on the calling thread, before load returns,
            // not through the main-thread scheduler.
            callback.onCached(url, cached.getAbsolutePath());
            return;
        }
        // The check and the insert happen under one lock, so two callers for the same url cannot
        // both start a download; the second caller just joins the list.
        synchronized (callbacks) {
            List<CacheCallback> waiting = callbacks.get(url);
            if (waiting != null) {
                waiting.add(callback);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(callback);
            callbacks.put(url, waiting);
        }
        // The temp name depends only on the url; because the map allows one running download per
        // url, no two writers share it.
        String tempPath = new File(cache.getDirectory(), AssetCache.fileNameFor(url) + ".video.tmp").getAbsolutePath();
        Single.fromCallable(Downloader.download(url))
                .map(result -> {
                    // Any status other than 200 becomes an error, so the listeners get onFailed
                    // and the temp file is deleted.
                    if (result.code != 200) {
                        throw new IOException("HTTP " + result.code + " for " + url);
                    }
                    // copyToFile's Callable is called at once here, so the copy runs on the io
                    // thread inside this map step.
                    File saved = cache.saveFile(url, copyToFile((InputStream) result.body, tempPath).call());
                    if (saved == null) {
                        throw new IOException("cannot save " + url);
                    }
                    return saved.getAbsolutePath();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> finish(url, path), e -> {
                    e.printStackTrace();
                    new File(tempPath).delete();
                    finish(url, null);
                });
    }

    public void removeCallback(String url, CacheCallback callback) {
        synchronized (callbacks) {
            List<CacheCallback> waiting = callbacks.get(url);
            if (waiting != null) {
                // This neither cancels the download nor drops the url key. An emptied list stays
                // in the map, later loads join it, and finish then tells only those later callers.
                waiting.remove(callback);
            }
        }
    }

    private void finish(String url, String path) {
        List<CacheCallback> waiting;
        synchronized (callbacks) {
            // The list is taken out under the lock and the listeners are called outside it. A
            // listener may therefore call load for the same url again: it finds no entry and
            // either starts a fresh download or hits the cache.
            waiting = callbacks.remove(url);
        }
        if (waiting == null) {
            return;
        }
        for (CacheCallback callback : waiting) {
            if (path != null) {
                callback.onCached(url, path);
            } else {
                callback.onFailed(url);
            }
        }
    }

    /**
     * Writes the stream to path, when the Callable is called, and closes it.
     */
    public static Callable<File> copyToFile(InputStream inputStream, String path) {
        // Nothing is read or written until call(). The returned file is the one at path,
        // overwritten if it already exists.
        return () -> {
            File file = new File(path);
            // Both streams close even when a read or write throws; a partly written file is left
            // for the caller to delete.
            try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        };
    }
}
