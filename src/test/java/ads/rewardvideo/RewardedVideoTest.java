package ads.rewardvideo;

import static testsupport.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adfly.sdk.core.videoad.l_2;
import com.adfly.sdk.rewardedvideo.RewardedVideoCacheActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adflyserver.AdFlyServer;
import app.adloader.PreloadCallback;
import app.lorveno.AdError;
import app.lorveno.AdInitializer;
import app.lorveno.AdSdk;
import app.lorveno.AdSettings;
import app.lorveno.SdkConfig;
import app.offline.AssetCache;
import app.offline.ApiCallback;
import app.offline.ExpiryList;
import app.offline.HttpClient;
import app.offline.InitResponse;
import app.offline.RetryConfig;
import app.offline.SdkInitializer;
import app.offline.StatsManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import lorveno.AdIdentity;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    private static final String UNIT = "1004";
    private AdFlyServer server;
    private Application app;
    private final List<String> events = new ArrayList<>();

    /** Records each listener call as "name" or "name:code". */
    private final AdEventListener listener = new AdEventListener() {
        public void onAdLoaded(AdIdentity id) { events.add("loaded"); }
        public void onAdFailed(AdIdentity id) { events.add("failed"); }
        public void onAdError(AdIdentity id, AdError e) { events.add("error:" + e.getCode()); }
        public void onAdShown(AdIdentity id) { events.add("shown"); }
        public void onAdClicked(AdIdentity id) { events.add("clicked"); }
        public void onAdClosed(AdIdentity id) { events.add("closed"); }
        public void onAdRewarded(AdIdentity id, AdError e) { events.add("rewarded"); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdFlyServer(new File("stubs/adflyserver/adfly-server.json"));
        server.files.put("/video/reward.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        HttpClient.serverUrl = server.getUrl();
        AdSdk sdk = AdSdk.getInstance();
        sdk.initializer = null;
        sdk.initialized = false;
        sdk.cleanupListeners.clear();
        sdk.settings = new AdSettings("local-app", "local-secret");
        sdk.application = app;
        sdk.foregroundTracker = null;
        RewardedAdWrapper.currentActivity = null;
        new AssetCache(app);
        SdkConfig.getInstance().adUnits = null;
        SdkConfig.getInstance().appKey = "local-app";
        StatsManager.instance = null;
        RewardedAdWrapper.instances.clear();
        l_2.c(false);
        l_2.current = null;
        AdRegistry.getInstance().loader.cache.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
    }

    private long hits(String path) {
        return server.received.stream().filter(r -> r.uri.startsWith(path)).count();
    }

    private File statsDir() throws Exception {
        InitResponse[] answer = new InitResponse[1];
        SdkInitializer.initSdk("local-app", "local-secret", "gaid", new ApiCallback<InitResponse>() {
            public void onSuccess(InitResponse result) { answer[0] = result; }
            public void onError(int code, String message, String body) { }
        });
        await(() -> answer[0] != null);
        AdInitializer initializer = new AdInitializer(app, new AdSettings("local-app", "local-secret"), () -> { });
        initializer.adManager.config = answer[0];
        initializer.configureStats();
        return new File(app.getFilesDir(), "Stats");
    }

    private String stored(File dir) throws Exception {
        StringBuilder all = new StringBuilder();
        String[] names = dir.list();
        for (String name : names == null ? new String[0] : names) {
            all.append(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
        }
        return all.toString();
    }

    private RewardedAdWrapper loaded() throws Exception {
        AdSdk.getInstance().initialized = true;
        RewardedAdWrapper ad = RewardedAdWrapper.getOrCreate(UNIT);
        ad.setListener(listener);
        ad.loadAd();
        await(() -> !events.isEmpty());
        assertEquals("loaded", events.remove(0));
        return ad;
    }

    @Test
    public void loadWaitsForTheSdkFetchesCachesTheVideoAndRecordsStats() throws Exception {
        File stats = statsDir();
        RewardedAdWrapper ad = RewardedAdWrapper.getOrCreate(UNIT);
        ad.setListener(listener);
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, hits("/advert/rewarded_video"));

        AdSdk.getInstance().onCleanup();
        await(() -> !events.isEmpty());

        assertEquals(List.of("loaded"), events);
        assertTrue(ad.isReady());
        assertTrue(AdRegistry.getInstance().loader.callbacks.isEmpty());
        AdFlyServer.Received request = server.received.stream()
                .filter(r -> r.uri.startsWith("/advert/rewarded_video")).findFirst().get();
        assertEquals("POST", request.method);
        assertEquals("self", JsonParser.parseString(request.body).getAsJsonObject().get("source").getAsString());
        assertEquals(1004, JsonParser.parseString(request.body).getAsJsonObject().get("wid").getAsInt());
        assertNotNull(AssetCache.getInstance(app).getFile("https://cdn.adfly.global/video/reward.mp4"));
        await(() -> {
            try {
                return stored(stats).contains("rewardVideoLoad");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void loadErrorsReachOnAdErrorAndEndedLoadsLeaveNoCallbackRegistered() throws Exception {
        AdSdk.getInstance().initialized = true;
        SdkConfig.getInstance().adUnits = new Gson().fromJson("{\"rewards\":[\"1004\"]}", InitResponse.Units.class);
        RewardedAdWrapper.getOrCreate("9999").setListener(listener);
        RewardedAdWrapper.getOrCreate("9999").loadAd();
        assertEquals(List.of("error:5011"), events);
        events.clear();

        server.data.add("/advert/rewarded_video", JsonParser.parseString("{\"status\":500}"));
        RewardedAdWrapper ad = RewardedAdWrapper.getOrCreate(UNIT);
        ad.setListener(listener);
        ad.loadAd();
        await(() -> !events.isEmpty());
        assertEquals(List.of("error:5005"), events);
        assertTrue(AdRegistry.getInstance().loader.callbacks.isEmpty());
        events.clear();

        server.data.add("/advert/rewarded_video", JsonParser.parseString("{\"body\":{\"code\":0,\"data\":{\"source\":\"ssp\",\"ad_object\":{\"type\":\"video\",\"video\":{\"url\":\"https://cdn.adfly.global/video/missing.mp4\"}}}}}"));
        ad.loadAd();
        await(() -> !events.isEmpty());
        assertEquals(List.of("error:5004"), events);
        events.clear();

        TestScheduler time = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        AdSdk.getInstance().initialized = false;
        ad.loadAd();
        time.advanceTimeBy(120, TimeUnit.SECONDS);
        assertEquals(List.of("error:5001"), events);
        assertTrue(AdRegistry.getInstance().loader.callbacks.isEmpty());

        AdSdk.getInstance().initialized = true;
        ad.loadAd();
        ad.destroy();
        assertTrue(AdRegistry.getInstance().loader.callbacks.isEmpty());
    }

    @Test
    public void showFiresTheImpressionPlaysTheCachedVideoAndReportsItsEvents() throws Exception {
        File stats = statsDir();
        RewardedAdWrapper ad = loaded();
        ad.setUserId(" u42 ");
        await(() -> hits("/track/impression") == 1);
        assertTrue(server.received.stream().anyMatch(r -> r.uri.equals("/track/impression?uid=u42")));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardedVideoCacheActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("reward", 0));
        assertEquals(UNIT, intent.getStringExtra("extra.unitid"));
        assertTrue(intent.getStringExtra("file_uri").startsWith("file:/"));
        assertFalse(ad.isReady());

        ActivityController<RewardedVideoCacheActivity> player = Robolectric.buildActivity(RewardedVideoCacheActivity.class, intent).setup();
        assertEquals(List.of("shown"), events);
        shadowOf(player.get().videoView).getOnCompletionListener().onCompletion(null);
        player.pause().stop().destroy();
        assertEquals(List.of("shown", "rewarded", "closed"), events);
        assertFalse(l_2.d());
        assertFalse(ad.isReady());
        await(() -> {
            try {
                return stored(stats).contains("rewardVideoShow");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void showNeedsALoadedAdAndOnlyOneAtATime() throws Exception {
        AdSdk.getInstance().initialized = true;
        RewardedAdWrapper ad = RewardedAdWrapper.getOrCreate(UNIT);
        ad.setListener(listener);
        ad.show();
        assertEquals(List.of("error:5003"), events);
        events.clear();

        loaded().show();
        ad.show();
        assertEquals(List.of("error:5009"), events);
    }

    @Test
    public void preloadAndFeedbackListAreParsed() throws Exception {
        Object[] preload = new Object[2];
        new RewardedVideoFetcher().preload(UNIT, new PreloadCallback() {
            public void onLoaded(RetryConfig config, List<ExpiryList> items) {
                preload[0] = config;
                preload[1] = items;
            }

            public void onFailed(AdError error) {
                preload[0] = error;
            }
        });
        FeedbackContent[][] feedback = new FeedbackContent[1][];
        AdApi.fetchFeedbackList(new ApiCallback<FeedbackContent[]>() {
            public void onSuccess(FeedbackContent[] result) { feedback[0] = result; }
            public void onError(int code, String message, String body) { }
        });
        await(() -> preload[0] != null && feedback[0] != null);

        assertEquals(2, ((RetryConfig) preload[0]).maxRetries);
        ExpiryList items = ((List<ExpiryList>) preload[1]).get(0);
        assertTrue(items.containsItem("ad-2"));
        assertTrue(server.received.stream().anyMatch(r -> r.uri.equals("/advert/preload?wid=1004")));
        assertTrue(server.received.stream().anyMatch(r -> r.uri.equals("/api/feedback/content/list?appKey=local-app")));
        assertEquals("too_loud", feedback[0][1].getIdentify());
        assertEquals("Too loud", feedback[0][1].getTitle());
    }
}
