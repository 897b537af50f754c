/*
 * Tests the offline landing-page cache against a stub server. OfflineHtmlLoader preloads a page
 * with its scripts, stylesheets and images into the store and records an OfflineConfig per page.
 * The web view activity's WebViewClient serves those files from the cache. ResourceFetcher streams
 * an uncached response to its reader while writing it into the cache. Further cases cover
 * revalidation, purging and trimming, URL and CSS parsing, and streams that fail or close early.
 * setUp installs fresh static caches, and the page URLs name the stub server directly.
 */
package app.offline;

import static testsupport.Await.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adfly.sdk.core.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import adflyserver.AdFlyServer;
import app.lorveno.HostConfig;
import app.lorveno.LinkOpener;

@RunWith(RobolectricTestRunner.class)
public class OfflinePagesTest {

    private AdFlyServer server;
    private Application app;
    private String page;
    /**
     * Built in setUp from fresh statics; its configManager, fetcher, store and resourceFetcher are
     * the parts the tests drive.
     */
    private OfflineCache cache;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdFlyServer(new File("stubs/adflyserver/adfly-server.json"));
        HttpClient.serverUrl = null;
        HostConfig.resolver.hostMap = null;
        // A new preload cache and a null OfflineCache instance make OfflineCache.get build fresh
        // parts for this test.
        HtmlPreloadCache.instance = new HtmlPreloadCache();
        OfflineCache.instance = null;
        page = server.getUrl() + "/lp/page.html";
        cache = OfflineCache.get(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long hits(String path) {
        return server.received.stream().filter(r -> r.uri.startsWith(path)).count();
    }

    /** A loader from the Builder whose listener puts each load's success into result[0]. */
    private OfflineHtmlLoader loader(Boolean[] result) {
        // Built from the cache's own parts, so whatever it loads lands where the tests look.
        return new OfflineHtmlLoader.Builder(app, cache.configManager, cache.fetcher, cache.store)
                .setListener(new OfflineHtmlLoader.Listener() {
                    @Override
                    public void onSuccess(String u, String offlinePath) {
                        result[0] = true;
                    }

                    @Override
                    public void onFailure(String u) {
                        result[0] = false;
                    }
                }).build();
    }

    /** Runs one preload through the Builder and answers whether it succeeded. */
    private boolean preload(String url) throws InterruptedException {
        Boolean[] result = {null};
        loader(result).load(url, null);
        // await polls until either callback has set result[0].
        await(() -> result[0] != null);
        return result[0];
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private byte[] png() {
        // The logo's bytes come from the stub data as Base64, so comparisons use exactly what the
        // server returns.
        return Base64.getDecoder().decode(server.data.getAsJsonObject("/lp/logo.png").get("base64").getAsString());
    }

    @Test
    public void preloadSavesPageResourcesCssImagesAndConfig() throws Exception {
        assertTrue(preload(page));

        OfflineConfig config = cache.configManager.getConfig(page);
        assertEquals(page, config.getHtml().getUrl());
        assertEquals(4, config.getResources().size());
        assertTrue(config.isComplete());
        assertTrue(text(new File(config.getHtml().getPath())).contains("Play now"));
        // The logo file on disk matches the served bytes exactly.
        assertArrayEquals(png(), Files.readAllBytes(new File(config.findResource(server.getUrl() + "/lp/logo.png").getPath()).toPath()));
        assertNotNull(config.findResource(server.getUrl() + "/lp/bg.png").getPath());
        assertNotNull(config.findResource(server.getUrl() + "/lp/app.js").getPath());

        // A fresh cached page (Cache-Control "public, max-age=600") makes no request.
        long before = server.received.size();
        assertTrue(preload(page));
        // The count covers resources as well as the page, so none of them was fetched again.
        assertEquals(before, server.received.size());
    }

    @Test
    public void aStylesheetInASubFolderHasItsImageCached() throws Exception {
        // The stub page now holds only one stylesheet link, into a sub folder.
        server.data.getAsJsonObject("/lp/page.html").addProperty("text", "<link rel=\"stylesheet\" href=\"css/extra.css\">");
        server.files.put("/lp/css/extra.css", "p { background: url(dots.png) }".getBytes(StandardCharsets.UTF_8));
        server.files.put("/lp/css/dots.png", png());
        assertTrue(preload(page));
        // The image's url(dots.png) resolves against the stylesheet's folder, css/, not the
        // page's, giving /lp/css/dots.png.
        assertArrayEquals(png(), Files.readAllBytes(cache.store.findResourceCache(server.getUrl() + "/lp/css/dots.png").toPath()));
    }

    @Test
    public void expiredPageIsRevalidatedAndA304KeepsTheCachedBody() throws Exception {
        // max_age 0 makes the page stale at once, so each later preload asks the server again.
        server.data.getAsJsonObject("/lp/page.html").addProperty("max_age", 0);
        assertTrue(preload(page));
        File html = cache.store.getResourceFile(page);
        // Overwriting the cached body lets a 304 be told apart from a full refetch.
        Files.write(html.toPath(), "<html>cached copy</html>".getBytes(StandardCharsets.UTF_8));

        assertTrue(preload(page));
        assertEquals(2, hits("/lp/page.html"));
        // The second request was revalidated, and the altered cached copy was kept as the body.
        assertEquals("<html>cached copy</html>", text(html));

        // Once the served text changes, the third request brings the new body and it overwrites
        // the cached file.
        server.data.getAsJsonObject("/lp/page.html").addProperty("text", "<html><p>New offer</p></html>");
        assertTrue(preload(page));
        assertEquals(3, hits("/lp/page.html"));
        assertTrue(text(html).contains("New offer"));
    }

    private WebViewClient openOffline(String url) {
        // Opens the offline web view intent, builds the activity from it and returns the client on
        // its WebView, the first child of the content view.
        LinkOpener.openWebView(app, url, true, true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getWebViewClient();
    }

    @Test
    public void webViewServesPreloadedPageAndResourcesFromTheCache() throws Exception {
        boolean[] done = {false};
        // Preloads through OfflineCache.preload; the web view later reads the same store.
        cache.preload(page, new OfflineHtmlLoader.Listener() {
            @Override
            public void onSuccess(String url, String offlinePath) {
                done[0] = true;
            }

            @Override
            public void onFailure(String url) {
            }
        });
        await(() -> done[0]);
        long before = server.received.size();

        WebViewClient client = openOffline(page);
        WebView view = new WebView(app);
        // Intercepting the page URL returns the cached HTML with a text/html MIME type.
        WebResourceResponse html = client.shouldInterceptRequest(view, page);
        assertEquals("text/html", html.getMimeType());
        assertTrue(new String(html.getData().readAllBytes(), StandardCharsets.UTF_8).contains("Play now"));
        WebResourceResponse logo = client.shouldInterceptRequest(view, server.getUrl() + "/lp/logo.png");
        assertEquals("image/png", logo.getMimeType());
        assertArrayEquals(png(), logo.getData().readAllBytes());
        // A file the cache does not hold is not intercepted; returning null leaves the WebView to
        // load it itself.
        assertNull(client.shouldInterceptRequest(view, server.getUrl() + "/lp/other.js"));
        // No request was sent while serving, so both answers came from disk.
        assertEquals(before, server.received.size());
    }

    @Test
    public void webViewFetchesAnUncachedPageAndCachesWhatItReads() throws Exception {
        WebViewClient client = openOffline(page);
        WebView view = new WebView(app);
        // An uncached page is fetched and streamed to the WebView.
        WebResourceResponse first = client.shouldInterceptRequest(view, page);
        String body = new String(first.getData().readAllBytes(), StandardCharsets.UTF_8);
        first.getData().close();
        assertTrue(body.contains("Play now"));
        // After the body is read to its end and closed, the cached file and config appear
        // asynchronously, so await polls for both.
        await(() -> cache.store.getResourceFile(page) != null && cache.configManager.getConfig(page) != null);
        assertEquals(body, text(cache.store.getResourceFile(page)));
        assertEquals(3, cache.configManager.getConfig(page).getResources().size());

        WebResourceResponse again = client.shouldInterceptRequest(view, page);
        assertEquals(body, new String(again.getData().readAllBytes(), StandardCharsets.UTF_8));
        // Only one request for the page, so the second intercept was served from the cache.
        assertEquals(1, hits("/lp/page.html"));
    }

    @Test
    public void pagesAreRemovedPurgedAndTrimmed() throws Exception {
        String query = page + "?utm=1";
        // A page URL with a query string is preloaded and looked up under that full URL.
        assertTrue(preload(query));
        assertNotNull(cache.configManager.getConfig(query));
        File stray = new File(cache.store.cacheDir, "stray");
        // A file no config refers to: purgeUnused deletes it but keeps the page's own files.
        Files.write(stray.toPath(), new byte[]{1});
        cache.store.purgeUnused();
        assertFalse(stray.exists());
        File html = cache.store.getResourceFile(query);
        assertTrue(html.exists());

        // removePage deletes the page's files and config, leaving the config map empty.
        assertTrue(cache.store.removePage(query));
        assertFalse(html.exists());
        assertNull(cache.configManager.getConfig(query));
        assertTrue(cache.configManager.getConfigs().isEmpty());

        // A config file deleted on disk leaves the in-memory map.
        assertTrue(preload(page));
        assertEquals(1, cache.configManager.getConfigs().size());
        // The store notices the deletion off the test thread, so the map empties only later, hence
        // the await.
        new File(cache.store.cacheDir, OfflineConfigStore.getConfigFileName(page)).delete();
        await(() -> cache.configManager.getConfigs().isEmpty());

        // Past 10 MiB, trimCache removes whole pages; with none left it stops.
        Files.write(new File(cache.store.cacheDir, "big_config").toPath(), new byte[10 * 1024 * 1024 + 1]);
        cache.store.trimCache();
        assertTrue(preload(page));
        // The big file keeps the cache over the limit, so this trim removes the page just
        // preloaded.
        cache.store.trimCache();
        assertNull(cache.configManager.getConfig(page));
    }

    // OfflineHtmlLoader and UrlUtils: url resolution, stylesheets, a reused loader; the config map.

    @Test
    public void linksResolveOnPagesWithoutAPathAndWhenProtocolRelative() {
        // A protocol-relative link takes the page's scheme.
        assertEquals("https://cdn.example.com/a.js", OfflineHtmlLoader.resolveUrl("https://a.com/lp/page.html", "//cdn.example.com/a.js"));
        // A page URL without a path resolves a relative link against the root.
        assertEquals("https://a.com/logo.png", OfflineHtmlLoader.resolveUrl("https://a.com", "logo.png"));
        // The page's query is dropped, and a link starting with / replaces the whole path.
        assertEquals("https://a.com/logo.png", OfflineHtmlLoader.resolveUrl("https://a.com?utm=1", "/logo.png"));
        // A host with an underscore yields no root domain.
        assertNull(UrlUtils.getRootDomainFromUrl("http://my_host.example.com/x"));
    }

    @Test
    public void minifiedCssGivesEachBackgroundUrl() throws Exception {
        File css = new File(app.getCacheDir(), "min.css");
        // Minified CSS with no spaces, using both the unquoted and the quoted url() form.
        Files.write(css.toPath(), "a{background:url(a.png)}b{background-image:url(\"b.png\")}".getBytes(StandardCharsets.UTF_8));
        // Both images resolve against the stylesheet's folder, /lp/.
        assertEquals(new HashSet<>(Arrays.asList("https://a.com/lp/a.png", "https://a.com/lp/b.png")),
                OfflineHtmlLoader.parseCssResources("https://a.com/lp/min.css", css.getPath()));
    }

    @Test
    public void aReusedLoaderChecksTheNetworkAgainAfterACachedLoad() throws Exception {
        // Page and script are both stale at once, so every load has to revalidate them.
        server.data.getAsJsonObject("/lp/page.html").addProperty("max_age", 0);
        server.data.getAsJsonObject("/lp/app.js").addProperty("max_age", 0);
        Boolean[] result = {null};
        OfflineHtmlLoader loader = loader(result);
        // One loader instance serves all three loads; each resets result[0] and waits for a new
        // answer.
        for (int i = 0; i < 3; i++) {
            if (i == 2) {  // the page (answered 304 the second time) and its script change
                server.data.getAsJsonObject("/lp/page.html").addProperty("text", "<script src=\"app.js\"></script>");
                server.data.getAsJsonObject("/lp/app.js").addProperty("text", "document.title = 'New';");
            }
            result[0] = null;
            loader.load(page, null);
            await(() -> result[0] != null);
            assertTrue(result[0]);
        }
        // The script's new body reached the cache, so the third load went to the network even
        // after a cached one.
        assertTrue(text(cache.store.findResourceCache(server.getUrl() + "/lp/app.js")).contains("New"));
    }

    @Test
    public void aConfigRemovedOnDiskWhileTheConfigsAreReadStopsNoLoop() {
        OfflineConfigManager manager = cache.configManager;
        // Two configs are put straight into the map, with nothing behind them on disk.
        manager.configs.put("https://a.com/1", new OfflineConfig());
        manager.configs.put("https://a.com/2", new OfflineConfig());
        // Both entries are removed during the iteration; the loop must still end and the map must
        // end empty.
        for (OfflineConfig ignored : manager.getConfigs()) {
            // the store's file observer reports the deletions on its own thread meanwhile
            manager.configStore.listener.onConfigRemoved(OfflineConfigStore.getConfigFileName("https://a.com/1"));
            manager.configStore.listener.onConfigRemoved(OfflineConfigStore.getConfigFileName("https://a.com/2"));
        }
        assertTrue(manager.getConfigs().isEmpty());
    }

    // ResourceFetcher: the streams it serves and caches, and the config a load saves.

    /** A response whose body comes from source, of no announced length. */
    private static HttpResponse responseOf(InputStream source) {
        return new HttpResponse(200, new byte[0], new HashMap<>()) {
            @Override
            public InputStream getStream() {
                return source;
            }

            @Override
            public long getContentLength() {
                return -1;
            }
        };
    }

    @Test
    public void zeroBytesAreStreamedAndCached() throws Exception {
        // Zero bytes in the middle and at the end of the body must not be taken for the end of
        // data.
        byte[] body = {1, 0, 2, 0, 0, 3};
        server.files.put("/lp/zeros.bin", body);
        String url = server.getUrl() + "/lp/zeros.bin";
        // The caller reads the stream while the same bytes go into the cache; the file and its
        // config appear only after close.
        InputStream in = cache.resourceFetcher.loadUrl(url, null, true);
        assertArrayEquals(body, in.readAllBytes());
        in.close();
        await(() -> cache.store.getResourceFile(url) != null && cache.configManager.getConfig(url) != null);
        assertArrayEquals(body, Files.readAllBytes(cache.store.getResourceFile(url).toPath()));
    }

    @Test
    public void aSavedPageStillFreshIsServedAfterItsCacheHeadersExpire() throws Exception {
        server.data.getAsJsonObject("/lp/page.html").addProperty("max_age", 0);
        assertTrue(preload(page));
        // max_age 0 has already made the headers stale, yet openResource still returns the saved
        // page.
        InputStream in = cache.resourceFetcher.openResource(page);
        assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Play now"));
    }

    @Test
    public void closingWhileTheReaderStillReceivesEndsTheReader() throws Exception {
        // The latch holds the source's read until after close, so the reader thread is blocked
        // mid-receive when the stream closes.
        CountDownLatch arrive = new CountDownLatch(1);
        ResourceFetcher.BufferedResponseStream in = new ResourceFetcher.BufferedResponseStream(responseOf(
                new FilterInputStream(new ByteArrayInputStream(new byte[100])) {
                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        try {
                            arrive.await();
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                        return super.read(b, off, len);
                    }
                }));
        Throwable[] crash = {null};
        // Any exception escaping the reader thread is captured here, and none may escape.
        in.readerThread.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        in.close();
        arrive.countDown();
        // Up to 5 s for the reader to end once its read is released.
        in.readerThread.join(5000);
        assertFalse(in.readerThread.isAlive());
        assertNull(crash[0]);
    }

    @Test
    public void chunksArrivingWhileTheCallerReadsAreAllDelivered() throws Exception {
        byte[] body = new byte[20_000];
        // Seed 1 gives the same body on every run.
        new Random(1).nextBytes(body);
        // Fifty rounds give the reader thread and the caller many chances to interleave.
        for (int i = 0; i < 50; i++) {
            InputStream oneByteAtATime = new FilterInputStream(new ByteArrayInputStream(body)) {
                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    // Each read delivers a single byte, so the body arrives in 20,000 chunks.
                    return super.read(b, off, 1);
                }
            };
            assertArrayEquals(body, new ResourceFetcher.BufferedResponseStream(responseOf(oneByteAtATime)).readAllBytes());
        }
    }

    @Test
    public void aReadErrorMidwayFailsTheStreamAndCachesNothing() throws Exception {
        String url = server.getUrl() + "/lp/broken.html";
        // Six bytes arrive, then the next read throws, like a dropped connection.
        InputStream broken = new SequenceInputStream(new ByteArrayInputStream("<html>".getBytes(StandardCharsets.UTF_8)),
                new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("connection reset");
                    }
                });
        // The fetcher's inner stream is built directly on the broken response.
        InputStream in = cache.resourceFetcher.new CacheWritingStream(url, responseOf(broken));
        try {
            in.readAllBytes();
            // Reading must throw rather than return a short body as if it were complete.
            fail("a truncated body read as complete");
        } catch (IOException expected) {
        }
        in.close();
        // Gives any background cache write time to finish before the check.
        Thread.sleep(300);
        assertNull(cache.store.getResourceFile(url));
    }

    @Test
    public void aBodyOfNoLengthClosedBeforeItsEndIsNotCached() throws Exception {
        String url = server.getUrl() + "/lp/left.html";
        InputStream in = cache.resourceFetcher.new CacheWritingStream(url, responseOf(new ByteArrayInputStream(new byte[100])));
        // Only 10 of the 100 bytes are read before close; with no length announced, nothing may be
        // cached.
        in.read(new byte[10]);
        in.close();
        Thread.sleep(300);
        assertNull(cache.store.getResourceFile(url));
    }

    @Test
    public void aSecondLoadDoesNotTakeTheFirstPagesHtmlIntoItsConfig() throws Exception {
        String other = server.getUrl() + "/lp/other.html";
        server.files.put("/lp/other.html", "<html>other</html>".getBytes(StandardCharsets.UTF_8));
        InputStream first = cache.resourceFetcher.loadUrl(page, null, true);
        // The second load starts before the first stream is read, so both are open at once.
        InputStream second = cache.resourceFetcher.loadUrl(other, null, true);
        first.readAllBytes();
        first.close();
        await(() -> cache.configManager.getConfig(page) != null);
        // The first page's config names its own HTML URL, not the other page's.
        assertEquals(page, cache.configManager.getConfig(page).getHtmlUrl());
        // The second stream is closed without being read.
        second.close();
    }
}
