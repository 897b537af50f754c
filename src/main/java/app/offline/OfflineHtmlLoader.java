/*
 * Downloads a page's HTML and the assets it references so the page can be served offline, and
 * records each local file in an OfflineConfig that is saved when the work finishes. load builds an
 * RxJava chain. First fetchHtml gets the HTML, from the cache unless it has expired, otherwise
 * from the network with a cache fallback. Then extractLinks collects img, link, script and style
 * urls, and resolveOfflinePath fetches or finds each one; stylesheets are also scanned for
 * background url() references, which are fetched too. pageConfig and fromCache are instance fields
 * that each load call resets and that the chain's threads share.
 */
package app.offline;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class OfflineHtmlLoader {

    private static final String TAG = "t2";

    private final Context context;
    private final OfflineConfigManager configManager;
    private final OfflineFetcher fetcher;
    private final OfflineStore cacheStore;

    private OfflineConfig pageConfig;

    private Listener listener;
    private String currentUrl;

    private boolean fromCache = false;

    public static String resolveUrl(String pageUrl, String resource) {
        if (!resource.startsWith("/")) {
            if (resource.startsWith("http")) {
                return resource;
            }

            int slashPosition = pageUrl.lastIndexOf("/");
            if (pageUrl.indexOf("://") > 0 && slashPosition == pageUrl.indexOf("://") + 2) {
                // No path after the host: the last slash is the scheme's.
                return UrlUtils.getOrigin(pageUrl) + "/" + resource;
            }
            // A page url with no slash at all leaves the relative resource as it is.
            if (slashPosition > 0 && slashPosition <= pageUrl.length()) {
                return pageUrl.substring(0, slashPosition + 1) + resource;
            } else {
                return resource;
            }
        } else if (resource.startsWith("//")) {
            // Protocol-relative: the link names its own host and takes the page's scheme.
            return pageUrl.substring(0, pageUrl.indexOf(':') + 1) + resource;
        } else {
            return UrlUtils.getOrigin(pageUrl) + resource;
        }
    }

    /**
     * Collects absolute urls from img, link, script and style tags. Tag names listed in
     * excludedTags are skipped. Null or empty excludedTags means all four are
     * scanned. Unreadable bytes give an empty set, and duplicates collapse.
     */
    public static Set<String> extractLinks(final String url, byte[] html, String[] excludedTags) {
        // Exclusion is by exact tag name, so "IMG" in excludedTags does not skip img tags.
        Set<String> excluded = new HashSet<>();
        if (excludedTags != null && excludedTags.length > 0) {
            excluded.addAll(Arrays.asList(excludedTags));
        }

        final Set<String> urls = new HashSet<>();
        String htmlContent = null;
        try {
            // A decoding failure leaves htmlContent null, and the method then returns the empty
            // set.
            htmlContent = IoUtils.readString(html, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (htmlContent != null) {
            final boolean noImgTags = excluded.contains("img");
            final boolean noLinkTags = excluded.contains("link");
            final boolean noScriptTags = excluded.contains("script");
            final boolean noStyleTags = excluded.contains("style");
            HtmlParser.parse(htmlContent, new HtmlParser.TagHandler() {
                @Override
                public boolean handle(boolean opening, String tag, Editable output, Attributes attributes) {
                    // Only opening tags are read; a tag that is not one of the four, or is
                    // excluded, leaves absUrl null and adds nothing.
                    if (opening) {
                        String absUrl = null;
                        String urlAttribute = null;
                        if ("img".equals(tag) && !noImgTags) {
                            urlAttribute = "src";
                            absUrl = HtmlParser.getAttribute(attributes, urlAttribute);
                        }
                        else if ("link".equals(tag) && !noLinkTags) {
                            urlAttribute = "href";
                            absUrl = HtmlParser.getAttribute(attributes, urlAttribute);
                        }
                        else if ("script".equals(tag) && !noScriptTags) {
                            urlAttribute = "src";
                            absUrl = HtmlParser.getAttribute(attributes, urlAttribute);
                        }
                        else if ("style".equals(tag) && !noStyleTags) {
                            // Style tags are read through their src attribute, like img and
                            // script.
                            urlAttribute = "src";
                            absUrl = HtmlParser.getAttribute(attributes, urlAttribute);
                        }
                        if (absUrl != null) {
                            // absoluteUrl returns null for empty values and data: urls, so those
                            // are never collected.
                            String fullUrl = absoluteUrl(url, absUrl);
                            if (fullUrl != null) {
                                urls.add(fullUrl);
                            }
                        }
                    }
                    return false;
                }
            });
        }
        return urls;
    }

    /**
     * Reads the stylesheet at filePath as UTF-8 and resolves each background url() against
     * pageUrl; load passes the stylesheet's own url here. Any read error yields an empty set.
     */
    public static Set<String> parseCssResources(String pageUrl, String filePath) {
        Set<String> result = new HashSet<>();
        String fileContent = null;

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            fileContent = IoUtils.readString(inputStream, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (fileContent == null) {
            return result;
        }

        // ([^)]+) stops at the first ")", so each url() is captured alone; quotes and spaces
        // captured with it are stripped later by normalizeUrl.
        final Pattern pattern = Pattern.compile("background(?:-image)?:\\s*url\\(([^)]+)\\)");
        final Matcher matcher = pattern.matcher(fileContent);
        while (matcher.find()) {
            String resource = matcher.group(1);
            if (resource != null && resource.length() > 0) {
                String url = normalizeUrl(pageUrl, resource);
                if (url != null) {
                    result.add(url);
                }
            }
        }
        return result;
    }

    public static String absoluteUrl(String pageUrl, String resource) {
        return normalizeUrl(pageUrl, resource);
    }

    /**
     * Trace: ` "a\b.png" ` loses the double quotes, has the backslash turned into a space, and
     * then has all spaces removed, giving "ab.png". A value that ends up empty, or that starts
     * with data:, returns null.
     */
    public static String normalizeUrl(String pageUrl, String resource) {
        resource = resource.replaceAll("\"", "");
        resource = resource.replace('\\', ' ');
        resource = resource.replaceAll(" ", "");
        if (TextUtils.isEmpty(resource)) {
            return null;
        }
        if (resource.startsWith("data:")) {
            return null;
        }
        return resolveUrl(pageUrl, resource);
    }

    public OfflineHtmlLoader(Context context, OfflineConfigManager configManager, OfflineFetcher fetcher, OfflineStore cacheStore) {
        this.context = context;
        this.configManager = configManager;
        this.fetcher = fetcher;
        this.cacheStore = cacheStore;
    }

    /**
     * Returns at once; the outcome is reported only through the listener. excludedTags is passed
     * on to extractLinks.
     */
    public void load(String url, String[] excludedTags) {
        this.currentUrl = url;
        // Set again by fetchHtml when this load's HTML comes from disk.
        fromCache = false;

        // cacheDir is used only by the error handler, to check whether the page's HTML reached
        // disk.
        final String cacheDir = CacheDirs.getCacheDir(context);

        final long now = System.currentTimeMillis();

        pageConfig = new OfflineConfig();
        // The html url is stored with its query stripped by UrlUtils.stripQuery, while fetching
        // uses the full url.
        pageConfig.setHtmlUrl(UrlUtils.stripQuery(url));

        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> emitter) {
                Thread.currentThread().getName();

                // fetchHtml may set fromCache, which then changes how resolveOfflinePath looks up
                // every asset in this load. A null result goes to onError and ends the chain in
                // the error consumer.
                byte[] html = fetchHtml(url);
                if (html != null) {
                    emitter.onNext(html);
                } else {
                    emitter.onError(new IOException("html null"));
                }
                // The create emitter ignores events after a terminal one, so this onComplete has
                // no effect after onError.
                emitter.onComplete();
            }
        })
        .subscribeOn(ExecutorHolder.getScheduler())
        .flatMap(new Function<byte[], ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(@NonNull byte[] html) {
                // The set removes duplicate links. An empty set makes this stage complete with no
                // assets, so only the HTML entry is saved.
                Set<String> urls = extractLinks(url, html, excludedTags);
                Objects.toString(urls);
                Thread.currentThread().getName();
                return Observable.fromArray(urls.toArray(new String[0]));
            }
        })
        .flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(@NonNull final String link) {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<String> emitter) {
                        OfflineConfig.AssetConfig res = new OfflineConfig.AssetConfig();
                        res.setUrl(link);
                        // Runs on the main thread, like the putResourceInfo step below, so changes
                        // to pageConfig from the parallel asset work happen on one thread.
                        pageConfig.addResource(res);

                        emitter.onNext(link);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
            }
        })
        .flatMap(createAssetFetcher())
        .flatMap(new Function<String[], ObservableSource<String[]>>() {
            @Override
            public ObservableSource<String[]> apply(@NonNull String[] next) {
                // next is the {url, localPath} pair from createAssetFetcher; localPath is null
                // when the asset could be neither fetched nor found in the cache.
                String assetUrl = next[0];
                String cssPath = next[1];
                // CSS url() references are resolved against the stylesheet's own url
                if (assetUrl.endsWith(".css") && cssPath != null) {
                    // cssPath is the local file the asset step just saved or found, so the scan
                    // reads from disk, not from the network.
                    Set<String> cssResources = extractCssResources(assetUrl, cssPath);
                    Objects.toString(cssResources);
                    Thread.currentThread().getName();

                    if (cssResources.size() > 0) {
                        Observable<String[]> cssAssets = Observable.fromArray(cssResources.toArray(new String[0]))
                                .flatMap(createAssetFetcher());
                        // The stylesheet's own pair is emitted first, then its resources. Those
                        // resources are never passed to addResource and are not scanned again even
                        // if they are stylesheets; they reach pageConfig only through
                        // putResourceInfo below.
                        return Observable.just(next).concatWith(cssAssets);
                    }
                }
                return Observable.just(next);
            }
        })
        .flatMap(new Function<String[], ObservableSource<String[]>>() {
            @Override
            public ObservableSource<String[]> apply(@NonNull String[] next) {
                return Observable.create(new ObservableOnSubscribe<String[]>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<String[]> emitter) {
                        String url = next[0];
                        String cachedFile = next[1];
                        // Assets with no local file are not recorded, but they still flow on and
                        // do not fail the load.
                        if (cachedFile != null) {
                            pageConfig.putResourceInfo(url, cachedFile, System.currentTimeMillis());
                        }
                        emitter.onNext(next);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String[]>() {
                       @Override
                        public void accept(String[] next) {
                           // Only checks the shape of each pair; the recording already happened in
                           // the step above.
                           if (next.length != 2) {
                               return;
                           }
                           String url = next[0];
                           String cachedFile = next[1];
                           Thread.currentThread().getName();
                        }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) {
                           throwable.getMessage();

                           // Any error ends the whole load here, the HTML failure or an exception
                           // from any asset step, and pageConfig is not saved. The listener still
                           // gets onSuccess if the HTML file exists under cacheDir, and onFailure
                           // otherwise.
                           File offlineHtmlFile = CacheDirs.findFile(cacheDir, url, true);
                           boolean htmlSuccess = offlineHtmlFile != null;

                           String.format("handle, done offline html: %s, htmlSuccess: %s, success: %s, used: %dms", currentUrl, String.valueOf(htmlSuccess), Boolean.FALSE, System.currentTimeMillis() - now);

                           if (htmlSuccess) {
                               if (listener != null) {
                                   listener.onSuccess(url, null);
                               }
                           } else {
                               if (listener != null) {
                                   listener.onFailure(url);
                               }
                           }
                       };
                   }, new Action() {
                       @Override
                       public void run() {
                           boolean htmlSuccess = true;

                           String.format("handle, done offline html: %s, htmlSuccess: %s, success: %s, used: %dms", currentUrl, String.valueOf(htmlSuccess), Boolean.TRUE, System.currentTimeMillis() - now);

                           // Reached only when every asset step completed; the config is saved
                           // first, then the listener gets onSuccess with a null offlinePath.
                           configManager.saveConfig(pageConfig);
                           if (listener != null) {
                               listener.onSuccess(url, null);
                           }
                       }
                   }
        );
    }

    /**
     * Each url is resolved on the executor scheduler inside flatMap, so several lookups and
     * downloads can run at once, depending on that scheduler.
     */
    private Function<String, ObservableSource<String[]>> createAssetFetcher() {
        return new Function<String, ObservableSource<String[]>>() {
            @Override
            public ObservableSource<String[]> apply(@NonNull final String url) {
                return Observable.create(new ObservableOnSubscribe<String[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<String[]> emitter) {
                        Thread.currentThread().getName();

                        String path = resolveOfflinePath(url);
                        emitter.onNext(new String[]{url, path});
                        emitter.onComplete();
                    }
                })
                .subscribeOn(ExecutorHolder.getScheduler());
            }
        };
    }

    /**
     * Lookup order: when the HTML came from the cache, use any cached file; then use a cached file
     * if it has not expired; then fetch from the network with an 8 s timeout. With no response,
     * fall back to the cached file, or null. A 304 reuses the cached file and stores the new
     * headers. A 2xx with a body is saved and its path returned. Any other status, or an
     * unreadable body, gives null.
     */
    private String resolveOfflinePath(String url) {
        // chế độ đọc cache
        if (fromCache) {
            String cacheValue = null;
            File cacheFile = cacheStore.findResourceCache(url);
            if (cacheFile != null) {
                cacheValue = cacheFile.getAbsolutePath();
            }
            if (cacheValue != null) {
                return cacheValue;
            }
        }

        // bỏ qua pageConfig nếu nó đã hết hạn

        if (!cacheStore.isCacheExpired(url)) {
            String cacheValue = null;
            File cacheFile = cacheStore.findResourceCache(url);
            if (cacheFile != null) {
                cacheValue = cacheFile.getAbsolutePath();
            }
            if (cacheValue != null) {
                return cacheValue;
            }
        }

        // kết quả tải về web

        HttpResponse response = fetcher.fetchResource(context, url, null, 8000L);

        // A null response is treated as a network failure, so the cached copy is used even when it
        // has expired.
        if (response == null) {
            File cacheFile = cacheStore.findResourceCache(url);
            String cacheValue = null;
            if (cacheFile != null) {
                cacheValue = cacheFile.getAbsolutePath();
            }

            if (cacheValue == null) {
                Log.e(TAG, "offlineResource error: response error, cache not found.");
            }
            return cacheValue;
        }

        try {
            Map<String, List<String>> responseHeaders = response.getHeaders();
            int statusCode = response.getStatusCode();

            boolean notModified = statusCode == 304;
            if (notModified) {
                // sử dụng tài nguyên cũ
                File cacheFile = cacheStore.findResourceCache(url);
                String cacheValue = null;
                if (cacheFile != null) {
                    cacheValue = cacheFile.getAbsolutePath();
                }

                if (cacheValue != null) {
                    // The 304's headers replace the stored ones for this url, and only when a
                    // cached file exists to go with them.
                    cacheStore.writeHeaders(url, responseHeaders);
                    return cacheValue;
                } else {
                    Log.e(TAG, "offlineResource error: response 304, cache not found.");
                }
                return cacheValue;
            } else if (statusCode >= 200 && statusCode < 300) {
                byte[] bytes = null;
                try {
                    bytes = response.body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bytes != null) {
                    cacheStore.writeHeaders(url, responseHeaders);
                    // The returned path is whatever saveResource reports for the saved bytes.
                    return cacheStore.saveResource(url, bytes);
                }
            }

        } finally {
            // Runs on every branch after a response exists, including early returns, so the
            // connection is always released.
            response.disconnect();
        }
        // Reached for statuses other than 304 and 2xx, for example 404 or 500, and for a 2xx whose
        // body could not be read.
        return null;

    }

    /**
     * Returns the HTML bytes and sets fromCache when they came from disk, which makes later asset
     * lookups prefer cached files. The network fetch uses a 10 s timeout. It also sets pageConfig's
     * html entry, either via readCacheFile or from the download.
     */
    private byte[] fetchHtml(String url) {
        String cachedValue = null;
        byte[] cachedBytes = null;

        // bỏ qua pageConfig nếu nó đã hết hạn
        if (!cacheStore.isCacheExpired(url)) {
            // CACHE OK
            cachedBytes = readCacheFile(url);
            // readCacheFile has already set pageConfig's html entry whenever it found a file, even
            // when the read failed.
            if (cachedBytes != null) {
                cachedValue = cachedBytes.toString();
            }
            if (cachedValue != null) {
                fromCache = true;
                return cachedBytes;
            }
        }

        // kết quả tải về web
        HttpResponse response = fetcher.fetchHtml(context, url, null, 10000L);

        // A null response is treated as a network failure; the cached copy is used even if it has
        // expired, and null here makes load fail with "html null".
        if (response == null) {
            // CACHE 2
            cachedBytes = readCacheFile(url);
            if (cachedBytes != null) {
                cachedValue = cachedBytes.toString();
            }
            if (cachedValue != null) {
                fromCache = true;
            }
            return cachedBytes;
        }

        try {
            Map<String, List<String>> responseHeaders = response.getHeaders();
            int statusCode = response.getStatusCode();

            boolean notModified = statusCode == 304;

            if (notModified) {
                // CACHE 2
                cachedBytes = readCacheFile(url);
                if (cachedBytes != null) {
                    cachedValue = cachedBytes.toString();
                }

                if (cachedValue != null) {
                    fromCache = true;
                    cacheStore.writeHeaders(url, responseHeaders);

                    // Non-null bytes mean readCacheFile has just set pageConfig's html entry, so
                    // getHtml is not null here.
                    pageConfig.getHtml().setUpdateTime(System.currentTimeMillis());
                }
                return cachedBytes;
            } else if (statusCode >= 200 && statusCode < 300) {
                byte[] bytes = null;
                try {
                    bytes = response.body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bytes != null) {
                    // The headers are stored before saving, so the stored headers and the new file
                    // match this response.
                    cacheStore.writeHeaders(url, responseHeaders);
                    String localPath = cacheStore.saveResource(url, bytes);

                    OfflineConfig.AssetConfig res = new OfflineConfig.AssetConfig();
                    res.setUrl(url);
                    res.setPath(localPath);
                    res.setResponseTime(System.currentTimeMillis());
                    res.setUpdateTime(System.currentTimeMillis());

                    // A fresh download replaces any html entry that readCacheFile set earlier in
                    // this call, and adds the local path and both timestamps.
                    pageConfig.setHtml(res);
                    return bytes;
                }
            }

        } finally {
            response.disconnect();
        }
        // Other statuses, or a 2xx whose body could not be read, return null, which ends the load
        // through onError.
        return null;
    }

    /**
     * Registers the file as pageConfig's html entry before reading, so the entry exists even if the
     * read fails. Returns null when the store has no file or reading fails.
     */
    private byte[] readCacheFile(String url) {
        // The HTML lookup uses getResourceFile, while asset lookups use findResourceCache.
        File htmlFile = cacheStore.getResourceFile(url);
        if (htmlFile == null) {
            return null;
        }

        FileInputStream is = null;

        htmlFile.getName();

        OfflineConfig.AssetConfig res = new OfflineConfig.AssetConfig();
        res.setUrl(url);
        res.setPath(htmlFile.getPath());

        pageConfig.setHtml(res);

        try {
            is = new FileInputStream(htmlFile);
            // Reads the whole file into memory; an IOException is printed and the method returns
            // null.
            return IoUtils.readBytes(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {}
            }
        }

        return null;
    }

    /**
     * Thin wrapper over parseCssResources with the same arguments.
     */
    public static Set<String> extractCssResources(String url, String cssPath) {
        return parseCssResources(url, cssPath);
    }

    /**
     * Both calls to onSuccess in load pass null as offlinePath.
     */
    public interface Listener {
        void onSuccess(String url, String offlinePath);
        void onFailure(String url);
    }

    /**
     * The loader is created when the Builder is, and setListener writes straight into it. build
     * returns that same instance each time it is called.
     */
    public static class Builder {

        private final OfflineHtmlLoader loader;

        public Builder(Context context, OfflineConfigManager configManager, OfflineFetcher fetcher, OfflineStore cacheStore) {
            this.loader = new OfflineHtmlLoader(context, configManager, fetcher, cacheStore);
        }

        public Builder setListener(Listener listener) {
            loader.listener = listener;
            return this;
        }

        public OfflineHtmlLoader build() {
            return loader;
        }

    }

}
