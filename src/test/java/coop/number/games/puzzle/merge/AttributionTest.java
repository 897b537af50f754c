/*
 * Tests TenjinTracker: install attribution read from the Tenjin SDK, retries when the SDK answers
 * empty, and the server attribution request and its single upload. Each test starts its own server
 * and resets TenjinTracker's static counters and data. A pool thread posts each delay to the main
 * looper; nextDelayAfter reads how far ahead that task lies, and idleMainLooper moves
 * Robolectric's clock to run it.
 */
package coop.number.games.puzzle.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Await.await;

import android.os.Looper;
import android.os.SystemClock;

import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.tenjin.android.TenjinSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.attribution.TenjinTracker;
import statserver.StatServer;

/**
 * Tenjin's install attribution and the server attribution upload. The timings run on Robolectric's
 * clock: the looper's for the delays, and (app.attribution instrumented) System.currentTimeMillis for the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.attribution")
public class AttributionTest {
    /**
     * Per test rather than static, since each test stops its own server and one test swaps it
     * midway.
     */
    StatServer server;

    @Before
    public void start() throws Exception {
        server = new StatServer(0, StatServer.DEFAULT_DATA);
        System.setProperty(BaseRetrofit.URL_PROPERTY, server.url());
        AppStartTest.resetSingletons();
        // These statics outlive a test in the same JVM, so a retry count or data from an earlier
        // test would skew the next one.
        TenjinTracker.attributionAttempts = 0;
        TenjinTracker.attributionData = null;
        TenjinTracker.lastRequestTime = 0;
    }

    @After
    public void stop() {
        server.stop();
    }

    static SharedPreferencesDataManager prefs() {
        return SharedPreferencesDataManager.getInstance();
    }

    long stats(String event) {
        // Counts matching posts, so a sent-twice event can be told from a sent-once one.
        return server.receivedAt("rest/v1/stat/collect").stream().filter(r -> r.body.contains("\"event\":\"" + event + "\"")).count();
    }

    /** Waits for a condition of the pool's work, then for the pool to have handed the main looper its next delay. */
    static long nextDelayAfter(java.util.function.BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The condition alone is not enough, since the pool may update its counter before posting
        // the delay; waiting for a future task time ensures the post landed, e.g. uptime 100 and a
        // task at 8100 gives 8000.
        await(() -> condition.getAsBoolean() && looper.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        return looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void initTenjinSendsTheAnalyticsIdAndStoresTheInstallAttribution() throws Exception {
        // The attribution is set before initTenjin so that the first read finds it.
        TenjinSDK.getInstance(RuntimeEnvironment.getApplication(), "key")
                .setAttributionInfo(Map.of("campaign_name", "spring_us", "ad_network", "unityads"));
        TenjinTracker.initTenjin();
        String id = TenjinSDK.getInstance(RuntimeEnvironment.getApplication(), "key").getAnalyticsInstallationId();
        assertEquals(id, prefs().getString(SharedPreferencesDataManager.TENJIN_ANALYTIC_ID, ""));
        assertTrue(prefs().getBoolean("is_get_tenjin_callback", false));
        assertEquals("spring_us", prefs().getString("shot_adc", ""));
        assertEquals("unityads", prefs().getString("shot_ms", ""));
        // Runs 100 ms of delayed main-looper work, after which the deeplink and attribution stats
        // each go out once.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        await(() -> stats("tenjin_get_deeplink_success") == 1 && stats("tenjin_get_attribution_success") == 1);
        assertTrue(server.receivedAt("rest/v1/stat/collect").stream()
                .anyMatch(r -> r.body.contains("tenjin_init") && r.query.contains(id)));
    }

    @Test
    public void anEmptyAnswerRetriesEightSecondsApartAndStopsAfterFourCalls() throws Exception {
        TenjinTracker.initTenjin();
        // Each round waits for one more attempt with an 8000 ms retry pending, then runs it; four
        // rounds make 32 s.
        for (int calls = 1; calls <= 4; calls++) {
            int done = calls;
            assertEquals(8000, nextDelayAfter(() -> TenjinTracker.attributionAttempts == done));
            ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        }
        // After the fourth wait a fifth attempt runs and reports the timeout; 60 more seconds
        // leave attempts at 5 and the callback flag false.
        await(() -> stats("tenjin_get_attribution_fail_timeout") == 1);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(5, TenjinTracker.attributionAttempts);
        assertFalse(prefs().getBoolean("is_get_tenjin_callback", false));
    }

    @Test
    public void aKnownCampaignKeepsTenjinsAttributionOut() throws Exception {
        // A campaign already stored keeps Tenjin's data out: the flag is still set, but shot_adc
        // keeps the stored value and attributionData stays null.
        prefs().putString("shot_adc", "server_campaign");
        TenjinSDK.getInstance(RuntimeEnvironment.getApplication(), "key").setAttributionInfo(Map.of("campaign_name", "spring_us"));
        TenjinTracker.initTenjin();
        assertTrue(prefs().getBoolean("is_get_tenjin_callback", false));
        assertEquals("server_campaign", prefs().getString("shot_adc", ""));
        assertNull(TenjinTracker.attributionData);
    }

    @Test
    public void theStartAsksTheServerStoresItsAnswerAndUploadsOnce() throws Exception {
        TenjinSDK.getInstance(RuntimeEnvironment.getApplication(), "key").setAttributionInfo(Map.of("campaign_name", "spring_us"));
        // Starting GameActivity sends the server request; its answer fills shot_adc and
        // shot_ad_set_id, replacing Tenjin's campaign.
        Robolectric.buildActivity(GameActivity.class).setup();
        await(() -> stats("attribution_collection") == 1);
        assertEquals("puzzle_install_us", prefs().getString("shot_adc", ""));
        assertEquals("220001", prefs().getString("shot_ad_set_id", ""));
        assertTrue(server.receivedAt("rest/v1/attribution").get(0).query.contains("gaid="));
        assertTrue(server.receivedAt("rest/v1/stat/collect").stream()
                .anyMatch(r -> r.body.contains("attribution_collection") && r.body.contains("spring_us")));
        // Repeat calls after the single upload send nothing; the 300 ms pause lets a wrongly sent
        // request arrive before the counts are checked.
        TenjinTracker.uploadAttribution();
        TenjinTracker.requestAttribution();
        Thread.sleep(300);
        assertEquals(1, stats("attribution_collection"));
        assertEquals(1, server.receivedAt("rest/v1/attribution").size());
    }

    @Test
    public void failedAnswersPollEveryFiveSecondsAndTheClosingWindowUploads() throws Exception {
        server.stop();
        Path empty = Files.createTempFile("stat-server", ".json");
        // Data of "{}" gives the attribution endpoint no answer, so every request fails.
        Files.writeString(empty, "{}");
        server = new StatServer(0, empty);
        System.setProperty(BaseRetrofit.URL_PROPERTY, server.url());
        // Tenjin's part is supplied directly, and the upload at the end carries it.
        TenjinTracker.setAttributionData(Map.of("campaign_name", "spring_us"));
        TenjinTracker.requestAttribution();
        // Twelve failed requests each leave a 5000 ms poll pending with nothing uploaded yet;
        // after 12 by 5 s, 60 s of clock, the upload goes out once.
        for (int requests = 1; requests <= 12; requests++) {
            int done = requests;
            assertEquals(5000, nextDelayAfter(() -> server.receivedAt("rest/v1/attribution").size() == done));
            assertEquals(0, stats("attribution_collection"));
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
        await(() -> stats("attribution_collection") == 1);
        assertEquals(12, server.receivedAt("rest/v1/attribution").size());
    }
}
