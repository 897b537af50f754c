/*
 * Tests an ad SDK's networking pieces against a local server that answers with canned responses
 * from a JSON stub file. It covers initialization, stats storage and upload, ad queries and their
 * error codes, and tracker reporting. setUp resets the SDK singleton's fields and the static
 * client state and points HttpClient at the server, so each test starts uninitialised; tearDown
 * stops the server. Tests override answers per path through server.data and inspect
 * server.received, which holds each request's URI and body. Callbacks arrive on other threads, so
 * tests poll with await.
 */
package app.lorveno;

import static testsupport.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import adflyserver.AdFlyServer;
import app.adbean.PopupBannerAdBean;
import app.offline.AdRequests;
import app.offline.ApiCallback;
import app.offline.CustomTabsHelper;
import app.offline.HttpClient;
import app.offline.InitResponse;
import app.offline.ObjectFileStore;
import app.offline.RewardVideoLoadEvent;
import app.offline.SdkInitializer;
import app.offline.StatsManager;

@RunWith(RobolectricTestRunner.class)
public class AdFlySdkTest {

    private AdFlyServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdFlyServer(new File("stubs/adflyserver/adfly-server.json"));
        AdSdk sdk = AdSdk.getInstance();
        // Clears the initializer, the flag and any listeners that an earlier start left behind.
        sdk.initializer = null;
        sdk.initialized = false;
        sdk.cleanupListeners.clear();
        sdk.settings = new AdSettings("local-app", "local-secret");
        sdk.application = app;
        HttpClient.serverUrl = server.getUrl();
        // Restores the normal timeout, which errorsGiveTheServerCodeOrTheHandlerCodes lowers to
        // 300.
        HttpClient.timeout = 15000;
        StatsManager.instance = null;
        CustomTabsHelper.instance = null;
        HostConfig.resolver.hostMap = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long hits(String path) {
        // Matches on a URI prefix, so requests carrying a ?sign= query still count for their path.
        return server.received.stream().filter(r -> r.uri.startsWith(path)).count();
    }

    /** Collects one callback answer. */
    static class Result<T> implements ApiCallback<T> {
        T bean;
        Integer code;
        String message;

        @Override
        public void onSuccess(T result) {
            bean = result;
            code = 0;
        }

        @Override
        public void onError(int code, String message, String body) {
            this.code = code;
            this.message = message;
        }
    }

    @Test
    public void startFetchesIdsInitsAndWakesListeners() throws Exception {
        boolean[] woken = {false};
        // The flag set by this cleanup listener is what the test waits on once start runs.
        AdSdk.getInstance().addCleanupListener(() -> woken[0] = true);
        AdSettings settings = new AdSettings("local-app", "local-secret");
        settings.setServerUrl(server.getUrl());
        AdSdk.getInstance().start(app, settings);
        await(() -> woken[0]);

        assertTrue(AdSdk.isInitialized());
        SdkConfig config = SdkConfig.getInstance();
        assertEquals("local-app", config.appKey);
        // These values come from the stub server's init response.
        assertEquals("1002", config.adUnits.getPopupBanners()[0]);
        assertEquals(4, config.adConfig.getSplashConfig().getSkipSeconds());
        assertEquals("1", config.publisher.toString());
        assertFalse(config.advertiserId.isEmpty());
        assertFalse(UserIdStore.getUid(app).isEmpty());
        assertNotNull(CustomTabsHelper.instance);
        AdFlyServer.Received init = server.received.get(0);
        // The first request is the signed init call; its body carries the app key and the
        // advertiser id.
        assertTrue(init.uri.startsWith("/api/ig/sdk/init?sign="));
        assertTrue(init.body.contains("\"appKey\":\"local-app\"") && init.body.contains(config.advertiserId));

        // hasStartedActivities is true once an activity is set up after start.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AdSdk.getInstance().getForegroundTracker().hasStartedActivities());
    }

    @Test
    public void statsAreStoredAndUploadedGzippedKeptOnFailure() throws Exception {
        Result<InitResponse> init = new Result<>();
        SdkInitializer.initSdk("local-app", "local-secret", "gaid", init);
        await(() -> init.bean != null);
        // configureStats works from the init response placed on adManager; the runnable passed to
        // the initializer does nothing.
        AdInitializer initializer = new AdInitializer(app, new AdSettings("local-app", "local-secret"), () -> { });
        initializer.adManager.config = init.bean;
        initializer.configureStats();
        File statsDir = new File(app.getFilesDir(), "Stats");

        // One load event with a duration of 1500 is written as one file under Stats.
        StatsManager.saveEventsToStore(new RewardVideoLoadEvent[]{
                new RewardVideoLoadEvent("1004", new RewardVideoLoadEvent.LoadResult(true, 0, null, 1500))});
        await(() -> statsDir.list().length == 1);

        // A 500 answer fails the upload; once the in-flight set is empty, the file is still on
        // disk.
        server.data.add("/api/log/upload", JsonParser.parseString("{\"status\":500}"));
        StatsManager.startUpload();
        await(() -> hits("/api/log/upload") == 1);
        await(() -> StatsManager.instance.diskCache.uploading.isEmpty());
        assertEquals(1, statsDir.list().length);

        // A body code of 0 counts as success, so the stored file is deleted.
        server.data.add("/api/log/upload", JsonParser.parseString("{\"body\":{\"code\":0}}"));
        StatsManager.startUpload();
        await(() -> statsDir.list().length == 0);
        AdFlyServer.Received upload = server.received.get(server.received.size() - 1);
        assertTrue(upload.uri.startsWith("/api/log/upload?sign="));
        // The upload body carries the log key from init and nests each event's JSON as a string
        // under its product name; the duration of 1500 is sent as 1.5.
        assertEquals("local-log-key", JsonParser.parseString(upload.body).getAsJsonObject().get("key").getAsString());
        String event = JsonParser.parseString(upload.body).getAsJsonObject().getAsJsonObject("productItemsMap")
                .getAsJsonArray("adflysdk_rewarded_video").get(0).getAsJsonObject().get("data").getAsString();
        assertTrue(event, event.contains("\"wid\":\"1004\"") && event.contains("\"duration\":1.5"));
    }

    @Test
    public void queryDeliversTheParsedBean() throws Exception {
        Result<PopupBannerAdBean> result = new Result<>();
        AdRequests.queryPopupBanner(app, "1002", result);
        await(() -> result.code != null);

        // The bean's landing URL comes from the stub data for widget 1002.
        assertEquals("https://landing.adfly.global/popup/1002", result.bean.getUrl());
        AdFlyServer.Received query = server.received.get(0);
        assertTrue(query.uri.startsWith("/api/ig/sdk/popupbanner/query?sign="));
        // The widget id is sent as a JSON number, not a string.
        assertTrue(query.body.contains("\"widgetId\":1002"));
    }

    @Test
    public void unknownPlacementGivesTheServerCode() throws Exception {
        Result<PopupBannerAdBean> result = new Result<>();
        AdRequests.queryPopupBanner(app, "9999", result);
        await(() -> result.code != null);
        // For placement 9999 the server answers 404, and that status reaches onError unchanged.
        assertEquals(404, (int) result.code);
    }

    @Test
    public void errorsGiveTheServerCodeOrTheHandlerCodes() throws Exception {
        // Overrides for three paths: one body code with a message and two HTTP statuses; each call
        // gets its own Result.
        server.data.add("/api/ig/sdk/query", JsonParser.parseString("{\"body\":{\"code\":3001,\"msg\":\"no fill\"}}"));
        server.data.add("/api/ig/sdk/lp/query", JsonParser.parseString("{\"status\":404}"));
        server.data.add("/api/ig/sdk/popupbanner/query", JsonParser.parseString("{\"status\":503}"));
        Result<?>[] results = {new Result<>(), new Result<>(), new Result<>(), new Result<>()};
        AdRequests.queryAds(app, "1", (Result) results[0]);
        AdRequests.queryLandingPage(app, "1", (Result) results[1]);
        AdRequests.queryPopupBanner(app, "1", (Result) results[2]);
        await(() -> results[2].code != null && results[1].code != null && results[0].code != null);
        // The socket is bound but never answers, so with a 300 ms timeout the fourth query ends in
        // onError.
        try (ServerSocket silent = new ServerSocket(0)) {
            HttpClient.serverUrl = "http://127.0.0.1:" + silent.getLocalPort();
            HttpClient.timeout = 300;
            AdRequests.queryRandomInteractiveAd(app, "1", (Result) results[3]);
            await(() -> Arrays.stream(results).allMatch(r -> r.code != null));
        }
        // A body code is passed through with its message, while the 404, the 503 and the timeout
        // each map to a distinct negative handler code.
        assertEquals(3001, (int) results[0].code);
        assertEquals("no fill", results[0].message);
        assertEquals(-1005, (int) results[1].code);
        assertEquals(-1002, (int) results[2].code);
        assertEquals(-1003, (int) results[3].code);
    }

    @Test
    public void trackersAreSentOnceAndFailuresKeptAndRetried() throws Exception {
        // Every request to /track/fail gets a 500, so that tracker never succeeds.
        server.data.add("/track/fail", JsonParser.parseString("{\"status\":500}"));
        String ok = "https://t.adfly.global/track/impression";
        String fail = "https://t.adfly.global/track/fail";
        TrackerManager trackers = new TrackerManager();
        List<String> results = new ArrayList<>();
        trackers.listeners.add(new TrackerManager.TrackerListener() {
            public void onSuccess(String url) { results.add("ok " + url); }
            public void onFailure(String url) { results.add("fail " + url); }
        });

        trackers.processTrackers(new String[]{fail});
        // A failed tracker is saved in the report_failed_trackers file.
        await(() -> String.valueOf(ObjectFileStore.readFile(app, "adfly.report_failed_trackers")).contains(fail));
        // Constructing another manager retries the saved failure, making a second hit on
        // /track/fail.
        new TrackerManager();
        await(() -> hits("/track/fail") == 2);

        trackers.processTrackers(new String[]{ok});
        // The next processTrackers call sends ok and retries the saved failure again, so the
        // listener sees fail, ok, fail.
        await(() -> results.size() == 3 && hits("/track/fail") == 3);
        assertEquals(Arrays.asList("fail " + fail, "ok " + ok, "fail " + fail), results);
        trackers.processTrackers(new String[]{ok, "https://t.adfly.global/track/click"});
        await(() -> results.contains("ok https://t.adfly.global/track/click"));
        // The impression tracker was already sent, so it is not requested a second time.
        assertEquals(1, hits("/track/impression"));
    }
}
