/*
 * Builds one shared set of offline-cache collaborators per process and routes requests to them.
 * preload fetches a page through OfflineHtmlLoader and records the outcome in HtmlPreloadCache,
 * while loadHtml and loadResource answer the WebView through ResourceFetcher. The constructor
 * builds the config manager first because the store and both fetchers are given it or objects
 * built from it, so that order must be kept.
 */
package app.offline;

import android.content.Context;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The offline landing page cache the SDK uses: preloads pages with their resources and serves them
 * to the WebView (WebResourceLoader), cached or from the network.
 */
public class OfflineCache {

    public static OfflineCache instance;

    public final Context context;
    public final OfflineConfigManager configManager;
    public final OfflineStore store;
    public final OfflineFetcher fetcher;
    public final ResourceFetcher resourceFetcher;

    /**
     * Synchronized so two threads cannot create two instances. The application context is kept, so
     * an Activity passed in is not held by the singleton.
     */
    public static synchronized OfflineCache get(Context context) {
        if (instance == null) {
            instance = new OfflineCache(context.getApplicationContext());
        }
        return instance;
    }

    public OfflineCache(Context context) {
        this.context = context;
        configManager = new OfflineConfigManager(context);
        store = new OfflineStore(context, configManager);
        fetcher = new OfflineFetcher(store);
        resourceFetcher = new ResourceFetcher(context, configManager, fetcher, store);
    }

    public void preload(final String url, final OfflineHtmlLoader.Listener listener) {
        // start runs before the load. Both listener paths then call finish with the same original
        // url, the stored file on success or null on failure, so every started preload is ended.
        HtmlPreloadCache.getInstance().start(url);
        new OfflineHtmlLoader.Builder(context, configManager, fetcher, store).setListener(new OfflineHtmlLoader.Listener() {
            @Override
            public void onSuccess(String pageUrl, String offlinePath) {
                HtmlPreloadCache.getInstance().finish(url, store.getResourceFile(url));
                if (listener != null) {
                    listener.onSuccess(pageUrl, offlinePath);
                }
            }

            @Override
            public void onFailure(String pageUrl) {
                HtmlPreloadCache.getInstance().finish(url, null);
                if (listener != null) {
                    listener.onFailure(pageUrl);
                }
            }
        }).build().load(url, null);
    }

    /** For pages opened in the browser: lets Custom Tabs fetch the page ahead. */
    public void warmUp(String url) {
        CustomTabsHelper.getInstance(context).prefetchUrl(context, url);
    }

    /** The page: a fresh cached copy, else the network, caching what the WebView reads. */
    public InputStream loadHtml(String url, Map<String, String> headers, boolean cache) {
        InputStream cached = resourceFetcher.openResource(url);
        return cached != null ? cached : resourceFetcher.loadUrl(url, headers, cache);
    }

    /** A resource of the page referer, from what its preload saved. */
    public InputStream loadResource(String referer, String url) {
        return resourceFetcher.readResourceFromCache(referer, url);
    }

    /**
     * These are the headers the fetcher saved when the page was last fetched with caching on, or
     * revalidated by a 304.
     */
    public Map<String, List<String>> getHeaders(String url) {
        return store.readHeaders(url);
    }
}
