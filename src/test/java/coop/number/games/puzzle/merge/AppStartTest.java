/*
 * Checks the real start of GameApplication, which Robolectric creates from the manifest, against a
 * local StatServer whose data picks TopOn as the ad platform. The start's network work runs off
 * the main thread, so tests await server requests and stored preferences instead of checking at
 * once. resetSingletons, also used by the other test classes, nulls the static instances of the
 * preferences and stats managers and reopens stats. reset() also clears the recorded requests, so
 * each test's checks see only its own start.
 */
package coop.number.games.puzzle.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.Await.await;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Statics.setStatic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.games.PlayGamesSdk;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.AdManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.encrypt.DESUtils;
import com.ss.baselib.base.util.AppUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

import activity.TopActivityHolder;
import statserver.StatServer;

/** The app as Android starts it: GameApplication from the manifest, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static StatServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // A copy of the server's data that picks TopOn.
        Path data = Files.createTempFile("stat-server-topon", ".json");
        // Swaps the platform answer to "topon"; configsAreDownloadedDecryptedAndKept later awaits
        // isSelectMax turning false.
        Files.writeString(data, Files.readString(StatServer.DEFAULT_DATA)
                .replace("\"api/intermediary/get\": \"max\"", "\"api/intermediary/get\": \"topon\""));
        server = new StatServer(0, data);
        System.setProperty(BaseRetrofit.URL_PROPERTY, server.url());
        // Clears singletons left by an earlier test class before this class's first test starts.
        resetSingletons();
    }

    /**
     * Static singletons outlive the Application of an earlier test (of any class, since every
     * test's Application is GameApplication): drop them so each test starts afresh.
     */
    @After
    public void reset() throws Exception {
        resetSingletons();
        server.received.clear();
    }

    static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{SharedPreferencesDataManager.class, StatisticsManager.class}) {
            setStatic(c, "sInstance", null);
        }
        // Reopened here because eventsAreHeldWhileStatsAreClosed closes stats, and a failed
        // assertion there would leave them closed.
        StatisticsManager.canStat.set(true);
    }

    static boolean statPosted(String event) {
        // Substring match on the quoted event key, so "app_start" does not also match a longer
        // event name.
        return server.receivedAt("rest/v1/stat/collect").stream().anyMatch(r -> r.body.contains("\"event\":\"" + event + "\""));
    }

    @Test
    public void processStartRunsBaseLibAppAndPlayGames() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseLibApp.getInstance());
        assertTrue(PlayGamesSdk.isInitialized());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, TopActivityHolder.getInstance().getTopActivity());
        // One started activity gives a count of 1, counted by the lifecycle callbacks the start
        // registered.
        assertEquals(1, app.activityCount);
        // The timestamp defaults to -1 here; a positive value means the server time has been
        // stored.
        await(() -> SharedPreferencesDataManager.getInstance().getLong(SharedPreferencesDataManager.KEY_NET_TIMESTAMP, -1) > 0);
    }

    @Test
    public void anotherProcessOnlySetsTheWebViewSuffix() throws Exception {
        java.lang.reflect.Field process = com.ss.baselib.base.stat.util.PackageUtil.class.getDeclaredField("sCurProcess");
        process.setAccessible(true);
        // Sets the cached process name to a secondary process so initForCurrentProcess takes the
        // non-main path.
        process.set(null, "coop.number.games.puzzle.merge:remote");
        try {
            GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
            // The callbacks are removed first, so a count still at 0 after an activity starts
            // shows the non-main path did not register them again.
            app.unregisterActivityLifecycleCallbacks(app.lifecycleCallbacks);
            app.initForCurrentProcess();
            // getDataDirectorySuffix is hidden platform API, reached by reflection.
            java.lang.reflect.Method suffix = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getDataDirectorySuffix");
            suffix.setAccessible(true);
            assertEquals("coop.number.games.puzzle.merge:remote", suffix.invoke(null));
            Robolectric.buildActivity(Activity.class).setup();
            assertEquals(0, app.activityCount);
        } finally {
            // Restores null so the changed process name does not carry over to later tests in the
            // same JVM.
            process.set(null, null);
        }
    }

    @Test
    public void firstLaunchStoresAdvertisingIdAndReleasesHeldStats() throws Exception {
        await(() -> statPosted("get_gaid_result"));
        String id = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        String gaid = SharedPreferencesDataManager.getInstance().getString("shot_gaid", "");
        // The stored id is the advertising id with its dashes removed, so "ab-cd" would be kept as
        // "abcd".
        assertEquals(id.replace("-", ""), gaid);
        assertFalse(SharedPreferencesDataManager.getInstance().needGetGaid());
        assertEquals(gaid, StatisticsManager.getInstance().getmMobile().gaid);
        // app_start was held while the id was fetched, then posted with it.
        await(() -> statPosted("app_start"));
        // Every app_start post must carry the id in its query, so none went out before the id was
        // known.
        assertTrue(server.receivedAt("rest/v1/stat/collect").stream()
                .filter(r -> r.body.contains("app_start")).allMatch(r -> r.query.contains(gaid)));
    }

    @Test
    public void configsAreDownloadedDecryptedAndKept() throws Exception {
        await(() -> !SharedPreferencesDataManager.getInstance().getString("shot_level_config", "").isEmpty());
        assertTrue(ShotConfigManager.getInstance().isBonusShow());
        assertEquals("OFF", ShotConfigManager.getInstance().getKeyConfiguredValue("ad_upload_switch"));
        assertTrue(ShotConfigManager.getInstance().getShareLink().startsWith("https://"));
        await(() -> !AdConfigManager.getInstance().isConfigOpen("reward_spin"));
        assertTrue(AdConfigManager.getInstance().isConfigOpen("banner_mainpage"));
        // Exactly one platform request is expected per start; the await also waits for its answer
        // to be applied.
        await(() -> server.receivedAt("api/intermediary/get").size() == 1);
        await(() -> !AdManager.isSelectMax());
        assertNotNull(server.receivedAt("api/intermediary/get").get(0).query);
    }

    // The rules the start jobs rest on.

    @Test
    public void desRoundTripUsesUrlSafeBase64() {
        String secret = DESUtils.encrypt("{\"k\":\"v?>>\"}");
        // Neither '+' nor '/' may appear, as the URL-safe Base64 alphabet has neither.
        assertFalse(secret.contains("+") || secret.contains("/"));
        assertEquals("{\"k\":\"v?>>\"}", DESUtils.decrypt(secret));
        // Input that is not ciphertext decrypts to null instead of throwing.
        assertNull(DESUtils.decrypt("not-encrypted"));
    }

    @Test
    public void packageLookupsGiveTheirDefaultsForAnAppWithoutMetaDataOrNotInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // A package with an ApplicationInfo but no metaData; the wrapped context reports that
        // package name so AppUtils looks it up.
        PackageInfo bare = new PackageInfo();
        bare.packageName = "com.example.bare";
        bare.applicationInfo = new ApplicationInfo();
        bare.applicationInfo.packageName = bare.packageName;
        shadowOf(app.getPackageManager()).installPackage(bare);
        Context context = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.bare";
            }
        };
        assertFalse(AppUtils.getAppMetaDataBoolean(context, "InterAdJoinFc"));
        assertEquals(0, AppUtils.getAppMetaDataInt(context, "TopOnTestFirmId"));
        assertEquals("", AppUtils.getAppMetaDataString(context, "TopOnAppId"));
        // A package that is not installed gives a null name.
        assertNull(AppUtils.getApplicationName(app, "com.example.missing"));
    }

    @Test
    public void eventsAreHeldWhileStatsAreClosed() throws Exception {
        await(() -> statPosted("app_start"));
        // With stats closed the event is held; the 300 ms pause gives a wrongly sent post time to
        // reach the server before the check.
        StatisticsManager.canStat.set(false);
        StatisticsManager.setStatWithInfoForAdSource("ad_show", "banner_mainpage", "max", "net", "b", "p", 0.5);
        Thread.sleep(300);
        assertFalse(statPosted("ad_show"));
        StatisticsManager.canStat.set(true);
        // Reopening alone is not enough: uploadDelayedEvent sends what was held, and the sent body
        // carries the app version and the 0.5 value.
        StatisticsManager.uploadDelayedEvent();
        await(() -> statPosted("ad_show"));
        assertTrue(server.receivedAt("rest/v1/stat/collect").stream()
                .anyMatch(r -> r.body.contains("\"app_version\"") && r.body.contains("0.5")));
    }
}
