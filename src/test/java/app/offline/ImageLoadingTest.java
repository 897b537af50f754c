/*
 * Tests the image pipeline against a stub server. StoreFactory and ImageClient load a URL into an
 * ImageView or as a bitmap, downloads land in the shared AssetCache, and later requests for a
 * cached URL are read from disk. Further cases cover animated GIFs, failure and cancellation,
 * placeholder and error images, the cache's size-based trimming, and VideoCacheManager downloads.
 * Every result goes through one callback that appends to results, so tests wait on its size and
 * read entries by position. Native graphics mode makes bitmaps and PNG encoding produce real
 * pixels.
 */
package app.offline;

import static testsupport.Await.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adflyserver.AdFlyServer;
import app.lorveno.HostConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {

    private static final String CDN = "https://cdn.adfly.global";

    /** A 2x2 GIF that loops forever: a red frame, then a blue one, 100 ms each. */
    private static final byte[] GIF = {
            'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, (byte) 0x80, 0, 0, (byte) 0xFF, 0, 0, 0, 0, (byte) 0xFF,
            0x21, (byte) 0xFF, 0x0B, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 2, (byte) 0x84, 0x51, 0,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 2, (byte) 0x8C, 0x53, 0,
            0x3B};

    private AdFlyServer server;
    private Application app;
    /**
     * Successes append the loaded object, a drawable or a bitmap; failures append the string
     * "failure".
     */
    private final List<Object> results = new ArrayList<>();
    private final ImageCallback<Object> callback = new ImageCallback<Object>() {
        @Override
        public void onSuccess(Object result) {
            results.add(result);
        }

        @Override
        public void onFailure() {
            results.add("failure");
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdFlyServer(new File("stubs/adflyserver/adfly-server.json"));
        HttpClient.serverUrl = server.getUrl();
        HostConfig.resolver.hostMap = null;
        new AssetCache(app); // repoints the shared cache directory at this test's cache dir
        // Encodes a 4x3 all-red PNG, giving the pixel and size checks known values.
        Bitmap png = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        png.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, out);
        server.files.put("/a.png", out.toByteArray());
        server.files.put("/a.gif", GIF);
        // The CDN URLs reach the stub because HttpClient.serverUrl points at it, and files are
        // keyed by path alone.
        server.files.put("/a.mp4", new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Cancelable into(ImageView view, String url) {
        // The raw cast lets one Object callback serve loads of any result type.
        return StoreFactory.create(app).load(url).listen((ImageCallback) callback).into(view);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void imageIsDownloadedShownCachedAndThenReadFromTheCache() throws Exception {
        ImageView view = new ImageView(app);
        into(view, CDN + "/a.png");
        await(() -> results.size() == 1);
        Drawable shown = view.getDrawable();
        assertTrue(shown instanceof BitmapDrawable);
        // The callback receives the same drawable that was set on the view.
        assertEquals(results.get(0), shown);
        // (3, 2) is the bottom-right pixel of the 4x3 image.
        assertEquals(Color.RED, ((BitmapDrawable) shown).getBitmap().getPixel(3, 2));
        File cached = AssetCache.getInstance(app).getFile(CDN + "/a.png");
        // The cached file holds the downloaded bytes unchanged.
        assertArrayEquals(server.files.get("/a.png"), Files.readAllBytes(cached.toPath()));
        // Exactly one file is in the cache directory after the download.
        assertEquals(1, new File(AssetCache.getInstance(app).getDirectory()).list().length);

        // asBitmap from the cache: no second request
        new ImageClient(app).asBitmap().setKey(CDN + "/a.png").listen((ImageCallback) callback).load();
        await(() -> results.size() == 2);
        assertEquals(4, ((Bitmap) results.get(1)).getWidth());
        // One request in total, so the bitmap came from the cache.
        assertEquals(1, server.received.size());
    }

    @Test
    public void gifIsShownAnimated() throws Exception {
        ImageView view = new ImageView(app);
        into(view, CDN + "/a.gif");
        await(() -> results.size() == 1);
        AnimatedDrawable gif = (AnimatedDrawable) view.getDrawable();
        // The drawable already reports running when set, before the view is attached.
        assertTrue(gif.isRunning());
        assertEquals(2, gif.getIntrinsicWidth());
        // The first frame, red, is in the frame buffer as soon as the load succeeds.
        assertEquals(Color.RED, gif.frameBuffer.getPixel(0, 0));
        // not on screen yet: the drawable is hidden and waits; attached, it plays
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        await(() -> gif.frameBuffer.getPixel(0, 0) == Color.BLUE);
        // Red to blue and back to red shows both frames played and the loop started over.
        await(() -> gif.frameBuffer.getPixel(0, 0) == Color.RED);
        gif.stop();
        // stop clears the running state.
        assertFalse(gif.isRunning());
    }

    @Test
    public void failedDownloadFailsAndCancelledLoadTellsNothing() throws Exception {
        into(new ImageView(app), CDN + "/missing.png");
        await(() -> results.size() == 1);
        assertEquals("failure", results.get(0));
        // A failed download leaves no cache entry for its URL.
        assertNull(AssetCache.getInstance(app).getFile(CDN + "/missing.png"));

        // Cancelled at once; the sleep and a main-looper idle let any late callback arrive, but
        // the count must stay 1.
        into(new ImageView(app), CDN + "/a.png").cancel();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void placeholderShowsWhileLoadingAndTheErrorImageAfterAFailure() throws Exception {
        ImageClient images = new ImageClient(app);
        images.placeholder = android.R.drawable.ic_menu_report_image;
        images.errorResource = android.R.drawable.ic_delete;
        ImageView view = new ImageView(app);
        images.load(CDN + "/missing.png").listen((ImageCallback) callback).into(view);
        // into sets the placeholder synchronously, before any download finishes.
        assertEquals(android.R.drawable.ic_menu_report_image, shadowOf(view.getDrawable()).getCreatedFromResId());
        await(() -> results.size() == 1);
        // After the failure the error resource replaces the placeholder.
        assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cacheTrimsTheOldestFilesPastItsCap() throws Exception {
        AssetCache cache = AssetCache.getInstance(app);
        for (int i = 0; i < 4; i++) {
            File file = new File(app.getCacheDir(), "f" + i);
            try (RandomAccessFile big = new RandomAccessFile(file, "rw")) {
                // 45L << 20 is 45 MiB, so f0 to f2 take 45 MiB each and f3 takes 20 MiB.
                big.setLength(i < 3 ? 45L << 20 : 20L << 20);
            }
            // Last-modified times of 3, 2, 1 and 0 minutes ago make f0 the oldest on disk.
            file.setLastModified(System.currentTimeMillis() - (3 - i) * 60000L);
            if (i == 3) {
                assertNotNull(cache.getFile("https://cdn/f0")); // 135 MiB: under the cap; f0 is used now
            }
            // Saving f3 brings the total to 155 MiB, over the cap.
            assertNotNull(cache.saveFile("https://cdn/f" + i, file));
        }
        // 155 MiB in 4 files: the two used longest ago go
        assertNull(cache.getFile("https://cdn/f1"));
        assertNull(cache.getFile("https://cdn/f2"));
        // f0 survives only because it was read before f3 was saved; 45 + 20 = 65 MiB remain.
        assertNotNull(cache.getFile("https://cdn/f0"));
        assertNotNull(cache.getFile("https://cdn/f3"));
    }

    @Test
    public void videoIsDownloadedIntoTheCacheOnce() throws Exception {
        List<String> reports = new ArrayList<>();
        VideoCacheManager.CacheCallback video = new VideoCacheManager.CacheCallback() {
            @Override
            public void onCached(String originUrl, String path) {
                reports.add(originUrl + " " + path);
            }

            @Override
            public void onFailed(String originUrl) {
                reports.add(originUrl + " failed");
            }
        };
        VideoCacheManager.getInstance().load(app, CDN + "/a.mp4", video);
        // The two loads run side by side: one file exists and the other is missing on the server.
        VideoCacheManager.getInstance().load(app, CDN + "/none.mp4", video);
        await(() -> reports.size() == 2);
        File cached = AssetCache.getInstance(app).getFile(CDN + "/a.mp4");
        // Success reports the origin URL together with the absolute path of the cached file.
        assertTrue(reports.contains(CDN + "/a.mp4 " + cached.getAbsolutePath()));
        assertTrue(reports.contains(CDN + "/none.mp4 failed"));
        assertArrayEquals(server.files.get("/a.mp4"), Files.readAllBytes(cached.toPath()));

        VideoCacheManager.getInstance().load(app, CDN + "/a.mp4", video);
        // A load of a cached URL reports synchronously and sends no request: the total stays at
        // two.
        assertEquals(3, reports.size());
        assertEquals(2, server.received.size());
    }
}
