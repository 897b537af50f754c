/*
 * Coordinates a page preload with the readers waiting for it. start registers the url; finish
 * stores the resulting file, flips the state and wakes anyone waiting on the url's lock; getStream
 * then serves the stored html.
 */
package app.offline;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of page preloads, by page url: started (false) or done (true), a lock that is notified
 * when one is done, and the html file it left.
 */
public class HtmlPreloadCache {

    public static HtmlPreloadCache instance = new HtmlPreloadCache();

    public final ConcurrentHashMap<String, Boolean> states = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Object> locks = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, File> files = new ConcurrentHashMap<>();

    public static HtmlPreloadCache getInstance() {
        return instance;
    }

    public void start(String url) {
        // putIfAbsent keeps one lock object per url across repeated starts, so a waiter that
        // already holds it is still woken.
        locks.putIfAbsent(url, new Object());
        states.put(url, Boolean.FALSE);
    }

    /** htmlFile is null when the preload left no page. */
    public void finish(String url, File htmlFile) {
        // start must have run for url, since only start creates its lock.
        Object lock = locks.get(url);
        if (htmlFile != null) {
            files.put(url, htmlFile);
        }
        // The state is set before notifyAll, so a woken waiter that checks getState sees TRUE.
        states.put(url, Boolean.TRUE);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public Boolean getState(String url) {
        return states.get(url);
    }

    public Object getLock(String url) {
        return locks.get(url);
    }

    public InputStream getStream(String url) {
        File file = files.get(url);
        try {
            // Each call opens a new stream that the caller must close; a file gone from disk gives
            // null.
            return file == null ? null : new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }
}
