/*
 * Drives the splash ad flow under Robolectric against a local stub server, from loading a unit and
 * showing it in a container through impression and click reports to the skip badge and countdown.
 * It also covers video creatives played from the asset cache and the three ways a load fails. Each
 * test records listener callbacks as strings in arrival order, then checks them alongside the
 * requests the stub received. setUp resets the SDK singletons, registries and caches so no state
 * carries over between tests. tearDown restores RxJava's schedulers and stops the server.
 */
package app.nativevideo;

import static testsupport.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adfly.sdk.nativead.AdImageView;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adflyserver.AdFlyServer;
import app.adloader.PreloadCallback;
import app.lorveno.AdError;
import app.lorveno.AdSdk;
import app.lorveno.AdSettings;
import app.lorveno.BaseAd;
import app.lorveno.SdkConfig;
import app.lorveno.TrackerManager;
import app.media.ImpressionReporter;
import app.offline.AssetCache;
import app.offline.ExpiryList;
import app.offline.HttpClient;
import app.offline.RetryConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private AdFlyServer server;
    private Application application;
    /**
     * The list is thread-safe, so await can read it while callbacks on other threads append to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Failures record their error code in the string, so tests compare against "failed " plus a
     * SplashAdError constant.
     */
    private final SplashAdCallback listener = new SplashAdCallback() {
        @Override public void onResult(BaseAd ad) { events.add("result"); }
        @Override public void onAdLoaded(BaseAd ad) { events.add("loaded"); }
        @Override public void onAdLoadFailed(BaseAd ad, AdError e) { events.add("failed " + e.getCode()); }
        @Override public void onAdShowError(BaseAd ad, AdError e) { events.add("showError " + e.getCode()); }
        @Override public void onAdImpression(BaseAd ad) { events.add("impression"); }
        @Override public void onAdClicked(BaseAd ad) { events.add("clicked"); }
        @Override public void onAdClosed(BaseAd ad) { events.add("closed"); }
    };

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        server = new AdFlyServer(new File("stubs/adflyserver/adfly-server.json"));
        AdSdk sdk = AdSdk.getInstance();
        // Clearing the initializer and the initialized flag makes startSdk run a fresh
        // initialisation in every test instead of reusing the singleton's earlier state.
        sdk.initializer = null;
        sdk.initialized = false;
        sdk.cleanupListeners.clear();
        SdkConfig.getInstance().adUnits = null;
        SdkConfig.getInstance().adConfig = null;
        HttpClient.serverUrl = server.getUrl();
        // Registry instances and the loader cache are static and outlive a test; clearing them
        // forces each test to request its ad from the server again.
        SplashAdRegistry.registry.clear();
        SplashAdLoader.InstanceHolder.INSTANCE.loader.cache.clear();
        TrackerManager.getInstance().knownTrackers.clear();
        // Empties the reporter's record of reported impressions, so the once-only impression check
        // starts from nothing.
        ImpressionReporter.getInstance().reported.clear();
        // Constructed only for its side effect on the shared asset cache, which now belongs to
        // this test's application.
        new AssetCache(application);
    }

    @After
    public void tearDown() {
        // Undoes the computation scheduler handler the timeout test installs; otherwise later
        // tests would run Rx timers on a clock nobody advances.
        RxJavaPlugins.reset();
        server.stop();
    }

    private long hits(String path) {
        // Matches by prefix, so query strings on the recorded URIs do not affect the count.
        return server.received.stream().filter(r -> r.uri.startsWith(path)).count();
    }

    private void startSdk() {
        AdSettings settings = new AdSettings("local-app", "local-secret");
        settings.setServerUrl(server.getUrl());
        // Both this setting and HttpClient.serverUrl in setUp point at the stub, so initialisation
        // requests are answered locally as well.
        AdSdk.getInstance().start(application, settings);
    }

    /** Starts the SDK, loads unit 1005 (before the init has answered) and shows it. */
    private SplashAdView loadAndShow(FrameLayout container) throws Exception {
        startSdk();
        SplashAdRegistry ad = SplashAdRegistry.obtain("1005");
        ad.setListener(listener);
        ad.loadAd();
        // The loaded callback arrives asynchronously, and show is called only after it.
        await(() -> events.contains("loaded"));
        // show gets an Activity whose content view holds the container, so the ad view is attached
        // to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(container);
        ad.show(activity, container);
        // Runs the posted main-thread work so the splash view is in the container before index 0
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (SplashAdView) container.getChildAt(0);
    }

    @Test
    public void loadsShowsReportsImpressionOnceOpensClickAndSkipCloses() throws Exception {
        FrameLayout container = new FrameLayout(application);
        SplashAdView view = loadAndShow(container);
        // The splash request carries the unit id as wid in its JSON body.
        assertTrue(server.received.stream().anyMatch(r -> r.uri.startsWith("/advert/splash") && r.body.contains("\"wid\":1005")));

        NativeVideoView media = (NativeVideoView) view.getChildAt(0);
        // The stub's default creative is an image, shown as an AdImageView inside the media
        // container.
        assertTrue(media.container.getChildAt(0) instanceof AdImageView);
        CountdownView badge = (CountdownView) view.skipView;
        assertEquals("Skip", ((TextView) badge.getChildAt(1)).getText().toString());
        // Once one impression report is seen, three simulated seconds and a short real wait give
        // any repeated report time to arrive; the count must still be 1.
        await(() -> hits("/track/impression") == 1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(100);
        assertEquals(1, hits("/track/impression"));
        assertEquals(1, events.stream().filter("impression"::equals).count());

        view.performClick();
        // The clicked callback runs inside performClick, so it is already the last event.
        assertEquals("clicked", events.get(events.size() - 1));
        await(() -> hits("/track/click") == 1);
        // The click also starts an activity for the landing page.
        assertNotNull(shadowOf(application).getNextStartedActivity());

        // Skip closes the ad synchronously and removes its view from the container.
        badge.performClick();
        assertEquals("closed", events.get(events.size() - 1));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void countdownEndCloses() throws Exception {
        FrameLayout container = new FrameLayout(application);
        SplashAdView view = loadAndShow(container);
        CountdownView badge = (CountdownView) view.skipView;
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("2", badge.countdownText.getText().toString());
        // After four more simulated seconds the countdown has run out and the ad closes itself.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("closed", events.get(events.size() - 1));
    }

    @Test
    public void videoSplashPlaysFromTheCache() throws Exception {
        String url = "https://cdn.adfly.global/splash/s1.mp4";
        // Supplies a video creative as the splash answer for this test, 720x1280 and 5 seconds
        // long.
        server.data.add("/advert/splash", JsonParser.parseString("{\"body\":{\"code\":0,\"data\":{\"ad_id\":\"v1\",\"source\":\"ssp\","
                + "\"creative\":{\"type\":\"video\",\"data\":{\"url\":\"" + url + "\",\"width\":720,\"height\":1280,\"duration\":5}}}}}"));
        // The stub also serves the video at the path part of its URL, so the download into the
        // asset cache succeeds.
        server.files.put("/splash/s1.mp4", new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});

        SplashAdView view = loadAndShow(new FrameLayout(application));
        NativeVideoView media = (NativeVideoView) view.getChildAt(0);
        SplashVideoView video = (SplashVideoView) media.container.getChildAt(0);
        // Hands the view a surface by calling its listener method directly.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        await(() -> video.playerState.getLocalUri() != null);
        File file = AssetCache.getInstance(application).getFile(url);
        // The player is given the file URI of the cached copy, not the remote URL.
        assertEquals(Uri.fromFile(file).toString(), video.playerState.getLocalUri());
        assertNotNull(video.mediaPlayer);
    }

    @Test
    public void mediaHeightFollowsANewWidth() throws Exception {
        SplashAdView view = loadAndShow(new FrameLayout(application));
        NativeVideoView media = (NativeVideoView) view.getChildAt(0);
        // With width 180 and the 1080x1920 image, the height is 180 × 1920 / 1080 = 320, so the
        // media container keeps the image's aspect ratio.
        media.setLayoutParams(new FrameLayout.LayoutParams(180, FrameLayout.LayoutParams.MATCH_PARENT));
        // Idling runs the layout pass that the new params request.
        shadowOf(Looper.getMainLooper()).idle();
        // The image is 1080x1920.
        assertEquals(320, media.container.getHeight());
    }

    @Test
    public void videoPausedWhilePreparingStaysPausedUntilResumed() throws Exception {
        String url = "https://cdn.adfly.global/splash/s1.mp4";
        server.data.add("/advert/splash", JsonParser.parseString("{\"body\":{\"code\":0,\"data\":{\"ad_id\":\"v1\",\"source\":\"ssp\","
                + "\"creative\":{\"type\":\"video\",\"data\":{\"url\":\"" + url + "\",\"width\":720,\"height\":1280,\"duration\":5}}}}}"));
        AssetCache cache = AssetCache.getInstance(application);
        cache.getDirectory();
        // Seeds the cache with a file for the video URL before the ad loads.
        File file = cache.saveFile(url, File.createTempFile("video", ".mp4", application.getCacheDir()));
        // The shadow player knows this URI as a 5000 ms media whose preparation takes 100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(file).toString()),
                new ShadowMediaPlayer.MediaInfo(5000, 100));

        SplashAdView view = loadAndShow(new FrameLayout(application));
        SplashVideoView video = (SplashVideoView) ((NativeVideoView) view.getChildAt(0)).container.getChildAt(0);
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // The pause lands inside the 100 ms preparation; after a full simulated second the
        // prepared player must still not be playing.
        video.pauseVideo();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(video.mediaPlayer.isPlaying());
        video.resumeVideo();
        // resumeVideo starts the player at once, with no looper idling needed.
        assertTrue(video.mediaPlayer.isPlaying());
    }

    @Test
    public void unknownUnitNoFillAndTimeoutFailTheLoad() throws Exception {
        startSdk();
        // Unlike loadAndShow, this waits for initialisation to finish before anything is loaded.
        await(AdSdk::isInitialized);
        SplashAdRegistry.obtain("9999").setListener(listener);
        SplashAdRegistry.obtain("9999").loadAd();
        // The invalid-unit failure is already the first event when loadAd returns, with no
        // waiting.
        assertEquals("failed " + SplashAdError.ERROR_INVALID_UNIT_CODE, events.get(0));

        // An answer with code 0 but no data counts as no fill.
        server.data.add("/advert/splash", JsonParser.parseString("{\"body\":{\"code\":0}}"));
        SplashAdRegistry.obtain("1005").setListener(listener);
        SplashAdRegistry.obtain("1005").loadAd();
        await(() -> events.size() == 2);
        assertEquals("failed " + SplashAdError.ERROR_NO_FILL_CODE, events.get(1));

        TestScheduler clock = new TestScheduler();
        // From here on, Rx computation timers run on a virtual clock that moves only when
        // advanced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // With the SDK marked uninitialised the load waits: at 119 virtual seconds nothing new is
        // reported, and at 120 the timeout failure is the third event.
        AdSdk.getInstance().initialized = false;
        SplashAdRegistry.obtain("1005").loadAd();
        clock.advanceTimeBy(119, TimeUnit.SECONDS);
        assertEquals(2, events.size());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("failed " + SplashAdError.ERROR_TIMEOUT_CODE, events.get(2));
    }

    @Test
    public void preloadGivesRetryConfigAndItems() throws Exception {
        Object[] got = new Object[2];
        // Preloads through the fetcher directly, without starting the SDK.
        new SplashAdFetcher().preload("1005", new PreloadCallback() {
            @Override public void onLoaded(RetryConfig config, List<ExpiryList> items) { got[0] = config; got[1] = items; }
            @Override public void onFailed(AdError error) { got[0] = error; }
        });
        await(() -> got[0] != null);
        assertEquals(2, ((RetryConfig) got[0]).maxRetries);
        assertTrue(((List<ExpiryList>) got[1]).get(0).containsItem("ad-1"));
        // The preload is the first request the server saw, and it names unit 1005.
        assertTrue(server.received.get(0).body.contains("\"wid\":1005"));
    }
}
