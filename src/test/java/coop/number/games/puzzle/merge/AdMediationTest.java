/*
 * Runs each ad job twice, once with the stored platform forced to "max" and once to "topon",
 * against a local StatServer whose data has the upload switch turned on. Class setup starts the
 * server and registers what the rewarded units fill with. Before each test, start() waits until
 * this app start's configs have arrived and been stored, then overrides the platform, registers a
 * new activity as the Unity activity and initialises all SDKs. The helpers clear units by
 * reflection, drain the main looper and search the server's recorded requests for stat bodies.
 * After each test the singletons and recorded requests are cleared, so the next app start begins
 * empty.
 */
package coop.number.games.puzzle.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Await.await;
import static testsupport.Statics.setStatic;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATSDK;
import com.applovin.sdk.AppLovinSdk;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.ad.topon.TopOnAdUtil;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.AdManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adsource.AdSourceInfo;
import statserver.StatServer;

/**
 * The ad jobs as UnityTool calls them (AdPlatUtil / ApplovinAdUtil / TopOnAdUtil, with the Unity
 * activity set), once for each platform the server may choose, against the SDK stand-ins.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdMediationTest {
    /**
     * Static, so one server serves every test and both parameter values; this class never stops
     * it.
     */
    static StatServer server;

    @ParameterizedRobolectricTestRunner.Parameters(name = "max={0}")
    public static List<Object[]> platforms() {
        // Each one-element array becomes the constructor's argument: true takes the ApplovinAdUtil
        // path and false the TopOnAdUtil path.
        return Arrays.asList(new Object[]{true}, new Object[]{false});
    }

    private final boolean max;
    private Activity activity;
    private final List<String> closes = new ArrayList<>();

    public AdMediationTest(boolean max) {
        this.max = max;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The stat/config server with the upload switch on.
        Path data = Files.createTempFile("ad-stat-data", ".json");
        // The replace only matches the data file's exact text, spacing included; if nothing
        // matches, the switch stays off and the await in start() never sees "ON".
        Files.writeString(data, Files.readString(StatServer.DEFAULT_DATA)
                .replace("{\"key\": \"ad_upload_switch\", \"value\": \"OFF\"}", "{\"key\": \"ad_upload_switch\", \"value\": \"ON\"}"));
        server = new StatServer(0, data);
        // The property carries whatever port the server bound, since port 0 was asked for.
        System.setProperty(BaseRetrofit.URL_PROPERTY, server.url());
        AppStartTest.resetSingletons();
        // What the rewarded units fill with (the ad servers' side).
        AppLovinSdk.serve("max-reward-unit", "Unity Ads", "u-7", 0.25, 3);
        ATSDK.serve("topon-reward-placement", 12, "u-7", 0.25, 3);
    }

    @Before
    public void start() throws Exception {
        // Units left over from the previous test would otherwise make the ready checks pass
        // without a fresh load.
        dropUnits();
        // The configs of this start have arrived and been kept; then the test picks the platform.
        await(() -> !server.receivedAt("api/intermediary/get").isEmpty() && !server.receivedAt("rest/v1/shot/new").isEmpty());
        // Seeing the requests arrive does not mean their answers were handled; the pause and the
        // await below wait for the stored results themselves.
        Thread.sleep(300);
        await(() -> SharedPreferencesDataManager.getInstance().getString(AdManager.KEY_AD_PLATFORM, null) != null
                && "ON".equals(ShotConfigManager.getInstance().getKeyConfiguredValue("ad_upload_switch")));
        // Overrides the server's choice so both parameter values run whatever the server answered;
        // it comes after the await so that an arriving config cannot overwrite it.
        SharedPreferencesDataManager.getInstance().putString(AdManager.KEY_AD_PLATFORM, max ? "max" : "topon");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseLibApp.setUnityActivityRef(new WeakReference<>(activity));
        // The activity is registered first so the SDKs start with it; idle then runs the
        // main-looper work the initialisation posted, which the readiness asserts depend on.
        AdPlatUtil.INSTANCE.initAllSdk(activity);
        idle();
    }

    /** Drops both platforms' ad units, as before an SDK has created them. */
    static void dropUnits() throws Exception {
        // Clears every field whose name ends in "Ad" and resets bannerShown in both INSTANCE
        // singletons, which outlive each test; a name-suffix match also catches any new field
        // named that way.
        for (Object util : new Object[]{ApplovinAdUtil.INSTANCE, TopOnAdUtil.INSTANCE}) {
            for (Field f : util.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getName().endsWith("Ad")) f.set(util, null);
                if (f.getName().equals("bannerShown")) f.set(util, false);
            }
        }
    }

    @After
    public void reset() throws Exception {
        AppStartTest.resetSingletons();
        server.received.clear();
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones,
     * and throws NoSuchFieldException otherwise.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void idle() {
        // Runs every task already due on the main looper without moving the clock, so delayed
        // posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean posted(String path, String... parts) {
        // True when any request to the path has a body containing every fragment; matching is by
        // substring, so fragments keep their JSON quotes, e.g. "\"max\"" rather than max.
        return server.receivedAt(path).stream().anyMatch(r -> Arrays.stream(parts).allMatch(r.body::contains));
    }

    static boolean stat(String event, String... infos) {
        // The copy is one longer so the event fragment goes last: stat("ad_close", "\"x\"") looks
        // for both "\"x\"" and "\"event\":\"ad_close\"" in one body.
        String[] parts = Arrays.copyOf(infos, infos.length + 1);
        parts[infos.length] = "\"event\":\"" + event + "\"";
        return posted("rest/v1/stat/collect", parts);
    }

    private void showReward(String entrance) throws Exception {
        // Cleared before every show so that an earlier show's stored time cannot affect this one.
        setStatic(AppUtils.class, "lastClickTime", 0L);
        // The listener records "ok:n", for example "true:3" for a rewarded close paying 3 or
        // "false:0" when nothing was shown.
        if (max) ApplovinAdUtil.INSTANCE.showRewardAD(true, entrance, (ok, n) -> closes.add(ok + ":" + n));
        else TopOnAdUtil.INSTANCE.showRewardAD(true, entrance, (ok, n) -> closes.add(ok + ":" + n));
        idle();
    }

    private void showInterstitial(String entrance) throws Exception {
        setStatic(AppUtils.class, "lastClickTime", 0L);
        if (max) ApplovinAdUtil.INSTANCE.showFullVideoAD(true, entrance, ok -> closes.add(String.valueOf(ok)));
        else TopOnAdUtil.INSTANCE.showFullVideoAD(true, entrance, ok -> closes.add(String.valueOf(ok)));
        idle();
    }

    private String source() {
        // The quotes make the fragment match the JSON string value and not some longer word that
        // contains it.
        return max ? "\"max\"" : "\"topon\"";
    }

    @Test
    public void startInitialisesTheChosenSdkAndLoadsItsUnits() throws Exception {
        assertTrue(AdPlatUtil.isADSDKInit());
        assertTrue(AdPlatUtil.isAdUpload());
        assertEquals(max, AdPlatUtil.getSelectMax());
        if (max) {
            assertTrue(AppLovinSdk.getInstance(activity).isInitialized());
            assertTrue(ApplovinAdUtil.INSTANCE.getRewardedAd().isAdReady());
            assertTrue(ApplovinAdUtil.INSTANCE.getInterstitialAd().isAdReady());
            assertNotNull(ApplovinAdUtil.INSTANCE.getBannerAd());
        } else {
            assertTrue(ATSDK.isInited());
            // TopOnAdUtil has no getters for its units, so the fields are read by reflection and
            // cast to their app.ads3 types.
            assertTrue(((app.ads3.RewardAd) field(TopOnAdUtil.INSTANCE, "rewardAd")).isAdReady());
            assertTrue(((app.ads3.InterstitialAdController) field(TopOnAdUtil.INSTANCE, "interAd")).isReady());
            assertNotNull(field(TopOnAdUtil.INSTANCE, "bannerAd"));
        }
    }

    @Test
    public void rewardedAdClosesWithTheUnitsRewardAndReportsIt() throws Exception {
        // With the tip preference on, the MAX path is expected to add the tips view to the
        // content, while TopOn is not.
        SharedPreferencesDataManager.getInstance().putBoolean(SharedPreferencesDataManager.SHOT_AD_TIP, true);
        List<Integer> added = new ArrayList<>();
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child.getId());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        showReward("reward_rocket");
        assertEquals(List.of("true:3"), closes);
        // MAX shows the ad tip over the top activity (the tip fades out and goes within the idle).
        assertEquals(max, added.contains(com.ss.baselib.R.id.cl_ad_show_tips));
        // One show lifts the counter from 0 to 1; preferences start empty in each Robolectric
        // test.
        assertEquals(1, SharedPreferencesDataManager.getInstance().getInt("key_reward_ad_show_times", 0));
        // Stats are posted from other threads, so they are awaited rather than checked straight
        // after idle.
        await(() -> stat("ad_show", "\"reward_rocket\"", source(), "\"unity\"", "\"u-7\"", "0.25")
                && stat("ad_revenue", "\"unity\"", "0.25") && stat("ad_close", "\"reward_rocket\"")
                && posted("rest/v1/ad/upload", "\"R\""));
        // A new ad is loaded for the next show.
        showReward("reward_rocket");
        // The second close proves a new unit was loaded after the first close.
        assertEquals(List.of("true:3", "true:3"), closes);
    }

    @Test
    public void interstitialClosesTrueAndReportsIt() throws Exception {
        showInterstitial(AdSourceInfo.INTERSTITIAL_ENTRANCE);
        assertEquals(List.of("true"), closes);
        assertEquals(1, SharedPreferencesDataManager.getInstance().getInt("key_inter_ad_show_times", 0));
        // The entrance constant shows up in the stat bodies as "interstitial_mainpage".
        await(() -> stat("ad_show", "\"interstitial_mainpage\"", source()) && stat("ad_revenue")
                && stat("ad_close", "\"interstitial_mainpage\"") && posted("rest/v1/ad/upload", "\"I\""));
    }

    @Test
    public void bannerShowsAtTheBottomOfTheContentAndHideRemovesIt() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is expected as the last child, so the count from before gives its index.
        int before = content.getChildCount();
        if (max) ApplovinAdUtil.INSTANCE.showBannerAds("banner_mainpage");
        else TopOnAdUtil.INSTANCE.showBannerAds("banner_mainpage");
        idle();
        assertEquals(before + 1, content.getChildCount());
        View banner = content.getChildAt(before);
        assertEquals(max ? "MaxAdView" : "ATBannerView", banner.getClass().getSimpleName());
        // The revenue stat names the format differently on each platform: "BANNER" for MAX and
        // "Banner" for TopOn.
        await(() -> stat("ad_show", "\"banner_mainpage\"", source()) && stat("ad_revenue", max ? "\"BANNER\"" : "\"Banner\""));

        if (max) ApplovinAdUtil.INSTANCE.hideBannerAds();
        else TopOnAdUtil.INSTANCE.hideBannerAds();
        idle();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void mediationDebuggerShows() {
        // Calls ApplovinAdUtil directly, so it runs the same way for both parameter values.
        ApplovinAdUtil.INSTANCE.showDebugger(activity);
        assertTrue(AppLovinSdk.getInstance(activity).mediationDebuggerShown);
    }

    // The rules the jobs rest on.

    @Test
    public void aClosedEntranceOrNoActivityClosesFalseWithNothingShown() throws Exception {
        // The server's config keeps reward_spin shut; the test waits until that config has been
        // applied.
        await(() -> !AdConfigManager.getInstance().isConfigOpen("reward_spin"));
        showReward("reward_spin");
        // With the Unity activity cleared, the next two shows have no activity to show on.
        BaseLibApp.setUnityActivityRef(null);
        showReward("reward_rocket");
        showInterstitial(AdSourceInfo.INTERSTITIAL_ENTRANCE);
        // Three false closes, in order: the closed entrance, then the reward and the interstitial
        // without an activity; neither show counter moves, so their sum stays 0.
        assertEquals(List.of("false:0", "false:0", "false"), closes);
        assertEquals(0, SharedPreferencesDataManager.getInstance().getInt("key_reward_ad_show_times", 0)
                + SharedPreferencesDataManager.getInstance().getInt("key_inter_ad_show_times", 0));
    }

    @Test
    public void aShowBeforeTheUnitsExistClosesFalseAndCreatesThem() throws Exception {
        dropUnits();
        showReward("reward_rocket");
        // Dropped again because the failed reward show may have created units for the next show.
        dropUnits();
        showInterstitial(AdSourceInfo.INTERSTITIAL_ENTRANCE);
        assertEquals(List.of("false:0", "false"), closes);
        // The failed show leaves the interstitial unit created for later shows.
        assertNotNull(max ? ApplovinAdUtil.INSTANCE.getInterstitialAd() : field(TopOnAdUtil.INSTANCE, "interAd"));
    }

    @Test
    public void noActivityAndNoListenerShowsNothing() throws Exception {
        BaseLibApp.setUnityActivityRef(null);
        setStatic(AppUtils.class, "lastClickTime", 0L);
        // With a null listener nothing can reach closes, so the unchanged show counter is the only
        // evidence.
        if (max) ApplovinAdUtil.INSTANCE.showRewardAD(true, "reward_rocket", null);
        else TopOnAdUtil.INSTANCE.showRewardAD(true, "reward_rocket", null);
        idle();
        assertEquals(0, SharedPreferencesDataManager.getInstance().getInt("key_reward_ad_show_times", 0));
    }

    @Test
    public void aFailedLoadAfterACloseOrAMissedShowIsNotReportedAsAnotherClose() throws Exception {
        // From here on every load fails.
        sdkReady(false);
        try {
            // Shown and closed, then its reload fails; then no ad is ready and that load fails.
            showInterstitial(AdSourceInfo.INTERSTITIAL_ENTRANCE);
            showInterstitial(AdSourceInfo.INTERSTITIAL_ENTRANCE);
            // The first show uses the unit loaded in start() and closes true, and its failed
            // reload must not add another entry; the second finds nothing ready and adds a single
            // false.
            assertEquals(List.of("true", "false"), closes);
        } finally {
            sdkReady(true);
        }
    }

    private void sdkReady(boolean ready) throws Exception {
        if (max) {
            // MAX keeps the flag on the SDK instance, TopOn in a static field, hence the two
            // reflection paths.
            Field f = AppLovinSdk.class.getDeclaredField("initialized");
            f.setAccessible(true);
            f.set(AppLovinSdk.getInstance(activity), ready);
        } else setStatic(ATSDK.class, "initialized", ready);
    }
}
