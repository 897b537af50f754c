/*
 * Serves pages and their sub-resources to the WebView, from disk or from the network, and saves
 * what it downloads. loadUrl starts a new page config in the shared cacheEntry field, and
 * fetchAndOpen asks the network and falls back to the cached file. For cacheable responses it
 * returns a CacheWritingStream, which copies every byte the caller reads; when that stream is
 * closed after a complete read, a background thread saves the body and rebuilds the page's
 * resource list. BufferedResponseStream separates network reading from the caller with its own
 * thread and a queue of chunks. openResource and readResourceFromCache never touch the network.
 */
package app.offline;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

public class ResourceFetcher {
    public Context context;
    public OfflineConfigManager configManager;
    public OfflineFetcher fetcher;
    public OfflineStore store;
    /**
     * Null until the first loadUrl. While it is null, openCachedFile records no html asset.
     */
    public OfflineConfig cacheEntry;

    public ResourceFetcher(Context context, OfflineConfigManager configManager, OfflineFetcher fetcher, OfflineStore store) {
        this.context = context;
        this.configManager = configManager;
        this.fetcher = fetcher;
        this.store = store;
    }

    public InputStream openResource(String url) {
        // A cached file is served directly only while the cache entry for this url has not
        // expired.
        if (!store.isCacheExpired(url)) {
            InputStream localInputStream = openCachedFile(url);
            if (localInputStream != null) {
                return localInputStream;
            }
        }
        // Second chance at the local copy, gated on the stored config's expiry check instead of
        // the cache's. If neither check yields a non-empty file, the caller gets null.
        if (!OfflineConfigExpiry.isExpired(configManager.getConfig(url))) {
            InputStream localInputStream = openCachedFile(url);
            if (localInputStream != null) {
                return localInputStream;
            }
        }
        return null;
    }

    /**
     * Resolves a sub-resource through the saved config of its page. Returns null if the page has
     * no config, the resource is not listed, it has no stored path, or the file is missing or
     * empty.
     */
    public InputStream readResourceFromCache(String htmlUrl, String resourceUrl) {
        OfflineConfig config = configManager.getConfig(htmlUrl);
        if (config == null) {
            return null;
        }
        OfflineConfig.AssetConfig resource = config.findResource(resourceUrl);
        if (resource == null) {
            Log.e(TAG, String.format("readResourceFromCache error: not found resource '%s' in html '%s", resourceUrl, htmlUrl));
            return null;
        }
        String resourcePath = resource.getPath();
        if (resourcePath == null) {
            Log.e(TAG, "readResourceFromCache error: not found cache.");
            return null;
        }
        File file = new File(resourcePath);
        // A zero-length file counts as not cached, so an empty file is never served.
        if (file.exists() && file.isFile() && file.length() != 0) {
            try {
                file.getName();
                return new FileInputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Starts a fresh config for this page, keyed by the url without its query. The field is
     * shared, so each call replaces the entry that openCachedFile fills in later; the
     * cache-writing stream keeps the entry of its own load.
     */
    public InputStream loadUrl(String url, Map<String, String> headers, boolean enableCache) {
        cacheEntry = new OfflineConfig();// 生成新配置实体
        cacheEntry.setHtmlUrl(UrlUtils.stripQuery(url));
        return fetchAndOpen(url, headers, enableCache);
    }

    /**
     * Rebuilds the page's resource list from the links in the html. Links already known in the
     * previous config keep their old entry and stored path. New links are added with a null path
     * and time 0. The result is saved as the given page config.
     */
    public final void storeResources(String htmlUrl, byte[] html, OfflineConfig cacheEntry) {
        Set<String> resources = OfflineHtmlLoader.extractLinks(htmlUrl, html, null);
        // The previous config is read before saveConfig overwrites it below. That order is what
        // lets links already known keep their stored paths.
        OfflineConfig oldConfig = configManager.getConfig(htmlUrl);
        for (String resourceLink : resources) {
            OfflineConfig.AssetConfig assetConfig = new OfflineConfig.AssetConfig();
            assetConfig.setUrl(resourceLink);
            OfflineConfig.AssetConfig resourceConfig = null;
            if (oldConfig != null) {
                resourceConfig = oldConfig.findResource(resourceLink);
            }
            if (resourceConfig != null) {
                // Reusing the old entry carries its saved path over, so a resource that was
                // already downloaded is not treated as new.
                cacheEntry.putResource(resourceLink, resourceConfig);
            } else {
                cacheEntry.putResourceInfo(resourceLink, null, 0L);
            }
        }
        // The saved entry also carries any html asset set on it before this call, for example the
        // one set in CacheWritingStream just before storeResources.
        configManager.saveConfig(cacheEntry);
    }

    /**
     * Opens the cached file for a url, treating an empty file as a miss. While a page load is in
     * progress, it also records the file as that page's html asset.
     */
    public final InputStream openCachedFile(String resUrl) {
        File resFile = store.getResourceFile(resUrl);
        // A null, missing, non-regular or zero-length file all count as a miss and return null.
        if (resFile != null && resFile.exists() && resFile.isFile() && resFile.length() != 0) {
            resFile.getName();
            try {
                FileInputStream fis = new FileInputStream(resFile);
                // 设置html资源
                if (cacheEntry != null) {
                    OfflineConfig.AssetConfig assetConfig = new OfflineConfig.AssetConfig();
                    assetConfig.setUrl(resUrl);
                    assetConfig.setPath(resFile.getPath());
                    // No response or update time is set on this asset here; only its url and path.
                    cacheEntry.setHtml(assetConfig);
                }
                // Touched on every hit, so a file that is still in use keeps a recent timestamp.
                CacheDirs.touch(resFile);
                return fis;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * With no response at all, the cached copy is the only fallback; null if there is none.
     */
    public final InputStream fetchAndOpen(String url, Map<String, String> headers, boolean useCache) {
        HttpResponse response = fetcher.fetchHtml(context, url, headers, 5000L);
        if (response == null) {
            InputStream cached = openCachedFile(url);
            if (cached != null) {
                return cached;
            }
            return null;
        }
        Map<String, List<String>> httpHeaders = response.getHeaders();
        // A 304 with no cached file falls through to the status check below, which rejects it,
        // disconnects, and returns null.
        if (response.getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            InputStream cached = openCachedFile(url);
            if (cached != null) {
                // The 304's headers replace the stored ones, because they now describe the copy
                // that counts as current.
                store.writeHeaders(url, httpHeaders);
                // 更新配置更新时间，返回304时需要改变本地的更新时间，否则下次仍难以命中
                OfflineConfig config = configManager.getConfig(url);
                if (config != null && config.getHtml() != null) {
                    // Refreshing updateTime restarts the maxAgeMillis window that
                    // OfflineConfigExpiry measures, so the next openResource can serve the file
                    // without a network request.
                    config.getHtml().setUpdateTime(System.currentTimeMillis());
                    configManager.saveConfig(config);
                }
                // Only the connection is released here. The caller reads the body from the file
                // stream instead.
                response.disconnect();
                return cached;
            }
        }
        // Only 2xx bodies are streamed. Every other status disconnects and returns null.
        if (response.getStatusCode() >= HttpURLConnection.HTTP_OK && response.getStatusCode() < HttpURLConnection.HTTP_MULT_CHOICE) {
            // A 2xx response without a body stream cannot be served, so the connection is released
            // at once.
            if (response.getStream() == null) {
                response.disconnect();
                return null;
            }
            if (useCache) {
                store.writeHeaders(url, httpHeaders);
                // Headers are written now, but the body is cached only when the returned stream is
                // closed.
                return new CacheWritingStream(url, response);
            } else {
                // Without caching, the body is still pulled on a background thread, but nothing is
                // recorded or saved.
                return new BufferedResponseStream(response);
            }
        }
        response.disconnect();
        return null;
    }

    /**
     * Records every byte the caller reads, so the page can be saved to the cache once the stream
     * is closed.
     */
    public class CacheWritingStream extends BufferedResponseStream {
        public String url;
        public byte[] buffer;
        /**
         * The number of bytes recorded so far. Entries in buffer at or past count hold nothing
         * yet.
         */
        public int count = 0;
        /**
         * Compared with count in flushToCache, where -1 means no length was given.
         */
        public long expectedLength;
        public OfflineConfig entry;
        /**
         * Set once the underlying read returns -1, which means the body was read to its end.
         */
        public boolean ended;

        public CacheWritingStream(String url, HttpResponse response) {
            super(response);
            this.url = url;
            this.entry = cacheEntry;
            this.expectedLength = response.getContentLength();

            // Starts at 10240 bytes and grows by 4096 when full, for example 10240 to 14336 to
            // 18432.
            this.buffer = new byte[10240];
        }

        @Override
        public void close() throws IOException {
            // The connection is released first. Caching then works only from the bytes already
            // collected in the buffer.
            super.close();
            getTag();
            flushToCache();
        }

        public final void flushToCache() {
            getTag();
            // Saves only when every announced byte was read, or, when the server gave no length
            // (-1), the body was read to its end. A body read only partway or cut by a read error
            // is never cached. An empty body is skipped.
            if ((expectedLength == -1 && ended) || expectedLength == count) {
                if (count == 0) {
                    return;
                }
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The copy and the disk write happen on a separate thread, so close() does
                        // not block on file IO or link extraction.
                        final byte[] copy = Arrays.copyOf(buffer, count);
                        // The returned string becomes the path of the html asset.
                        String cacheFile = store.saveResource(url, copy);

                        // 设置资源
                        OfflineConfig.AssetConfig config = new OfflineConfig.AssetConfig();
                        config.setUrl(url);
                        config.setPath(cacheFile);
                        // Both times are set to now, so the page counts as fresh for maxAgeMillis
                        // from this save.
                        config.setResponseTime(System.currentTimeMillis());
                        config.setUpdateTime(System.currentTimeMillis());
                        entry.setHtml(config);

                        // 提取其他资源 style script图片等
                        storeResources(url, copy, entry);
                    }
                }.start();
            }
        }

        /**
         * 读到字节
         */
        @Override
        public int read() throws IOException {
            // Only the single-byte read is overridden. InputStream's bulk read(byte[], int, int)
            // calls read() once per byte, so bulk reads are recorded as well and still set ended.
            int b = super.read();
            if (b >= 0) {
                appendByte((byte) b);
            } else {
                ended = true;
            }
            return b;
        }

        public final void appendByte(byte b) {
            // Growth is checked before each write, so count never goes past buffer.length.
            if (count >= buffer.length) {
                int newSize = buffer.length + 1024 * 4;
                getTag();
                buffer = Arrays.copyOf(buffer, newSize);
            }
            buffer[count++] = b;
        }
    }

    /**
     * A background thread drains the response into a queue of chunks. read() serves bytes from the
     * queue and waits on the lock when the queue is empty.
     */
    public static class BufferedResponseStream extends InputStream {
        public InputStream source;

        public HttpResponse response;
        public final Object lock = new Object();
        public volatile Thread readerThread;
        /**
         * Set by the reader thread once the source ends or fails. read() waits on lock only while
         * this is false.
         */
        public boolean finished = false;
        /**
         * Filled by the reader thread and drained by read(). release sets it to null, and both
         * sides check for that.
         */
        public volatile LinkedBlockingDeque<Chunk> chunks = new LinkedBlockingDeque<Chunk>();
        public Chunk currentChunk;
        public int chunkOffset;
        /**
         * Counts the bytes handed to the caller.
         */
        public int bytesRead;
        /**
         * Counts the bytes the reader thread has queued.
         */
        public int totalBuffered = 0;
        /**
         * The failure the source read hit. read() rethrows it after serving the bytes already
         * queued.
         */
        public IOException error;

        public BufferedResponseStream(HttpResponse response) {
            this.response = response;
            // The source stream is taken here, before the reader thread starts using it.
            this.source = response.getStream();

            // The reader thread starts in the constructor, so data is pulled from the network even
            // before the first read().
            this.readerThread = new Thread(new ReaderTask(), "Source reader for ");
            this.readerThread.start();
        }

        public Map<String, List<String>> getHeaders() {
            if (response == null) {
                return null;
            }
            return response.getHeaders();
        }

        @Override
        public void close() throws IOException {
            // Each of the two later steps swallows its own failure, so the source is closed and
            // the connection released even if one of them throws.
            super.close();
            release();
            try {
                source.close();
            } catch (Exception e) {
                // ignore
            }
            try {
                response.disconnect();
            } catch (Exception e) {
                // ignore
            }
        }

        public final void advanceChunk() {
            // chunkOffset points at the last byte served and starts at -1. The chunk is used up
            // once the offset reaches length - 1, and only then is the next chunk taken.
            if (currentChunk == null || chunkOffset >= currentChunk.getLength() - 1) {
                // With an empty queue, currentChunk stays the used-up chunk, so readNextByte
                // reports -1.
                if (chunks.size() > 0) {
                    chunkOffset = -1;
                    currentChunk = chunks.removeFirst();
                    if (currentChunk != null) {
                        getTag();
                        currentChunk.getLength();
                    }
                }
            }
        }

        @Override
        public int read() throws IOException {
            if (bytesRead == 0) {
                getTag();
            }
            // release() nulls the queue, so every read after the end or after close returns -1,
            // or throws again the error the source failed with.
            if (chunks == null) {
                getTag();
                if (error != null) {
                    throw error;
                }
                return -1;
            }

            // A byte that is already queued is returned without taking the lock.
            int b = readNextByte();
            if (b >= 0) {
                return b;
            }
            // Waits at most once per call. A notify for a new chunk or for the end of the stream
            // wakes it, and the byte is retried once.
            synchronized (lock) {
                // finished is checked under the lock the reader holds while it queues chunks, sets
                // finished and calls notify, so a notify sent before this check cannot be missed.
                if (!finished) {
                    getTag();
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // re-try read
            b = readNextByte();
            if (b >= 0) {
                return b;
            }
            getTag();
            // The queue is dropped only once the reader thread has finished. A -1 returned before
            // that leaves it in place. A source that failed ends with its error instead of -1.
            if (finished) {
                release();
                if (error != null) {
                    throw error;
                }
            }
            return -1;
        }

        public final int readNextByte() {
            advanceChunk();
            // Checked again after advanceChunk, because the queue may have had no new chunk to
            // take.
            if (currentChunk == null || chunkOffset >= currentChunk.getLength() - 1) {
                return -1;
            }
            bytesRead += 1;
            // Masking with 0xff maps the signed byte to 0 to 255, so only the end of data yields
            // -1. For example, the byte -1 is returned as 255.
            return currentChunk.getData()[++chunkOffset] & 0xff;
        }

        public final void readSource() {
            while (true) {
                synchronized (lock) {
                    long begin = System.currentTimeMillis();
                    // A new array for each chunk is needed because each Chunk keeps its array.
                    // Reusing one buffer would overwrite bytes still waiting in the queue.
                    byte[] data = new byte[1024];
                    int nread;
                    try {
                        // The source read happens while holding the lock, so a waiting read() can
                        // only be woken once this read returns.
                        nread = source.read(data);
                    } catch (IOException e) {
                        getTag();
                        e.getMessage();
                        // A read error ends the stream. Whatever was already queued is still
                        // delivered, then read() throws the error.
                        error = e;
                        finished = true;
                        this.lock.notify();
                        break;
                    }
                    getTag();
                    long end = System.currentTimeMillis();
                    // A stream closed meanwhile has released its queue, which ends the reading.
                    LinkedBlockingDeque<Chunk> queue = chunks;
                    // A read of 0 bytes takes the else branch, like end of stream, so a source
                    // that returns 0 ends the body.
                    if (nread > 0 && queue != null) {
                        // The chunk keeps nread, so a short read of, say, 300 bytes into the
                        // 1024-byte array serves only those 300.
                        queue.addLast(new Chunk(data, nread));
                        totalBuffered += nread;
                        lock.notify();
                    } else {
                        getTag();
                        finished = true;
                        this.lock.notify();
                        break;
                    }
                }
            }
        }

        public final void release() {
            // After this, reads return -1 and queued bytes are discarded.
            chunks = null;
            currentChunk = null;
        }

        /**
         * A byte array paired with the count of valid bytes in it. Bytes past length are never
         * served.
         */
        public static class Chunk {
            public int length;
            public byte[] data;

            public Chunk(byte[] data, int length) {
                this.data = data;
                this.length = length;
            }

            public int getLength() {
                return length;
            }

            public byte[] getData() {
                return data;
            }
        }

        public class ReaderTask implements Runnable {
            @Override
            public void run() {
                readSource();
            }
        }
    }

    /**
     * These static accessors expose a given fetcher's store, its current page entry and its
     * resource rebuild to outside callers.
     */
    public static OfflineStore getFileCache(ResourceFetcher resourceFetcher) {
        return resourceFetcher.store;
    }

    public static OfflineConfig getCacheEntry(ResourceFetcher resourceFetcher) {
        return resourceFetcher.cacheEntry;
    }

    public static void storeResourcesFor(ResourceFetcher resourceFetcher, String url, byte[] html) {
        resourceFetcher.storeResources(url, html, resourceFetcher.cacheEntry);
    }

    /**
     * TAG is the log tag used in readResourceFromCache.
     */
    public static final String TAG = "u2";

    public static String getTag() {
        return TAG;
    }
}
