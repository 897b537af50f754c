/*
 * Each test registers an ad source with serve, naming a Bigo adapter class and its server extras
 * under a placement. Either a host unit (ATBannerView, InterstitialAdController, RewardAd) or
 * load() then creates and loads that adapter. Callbacks append to events, and the assertions check
 * their exact order. The main looper is idled so that posted loads and callbacks run. setUp clears
 * BigoAdSdk's initialized flag and init time, so every test starts with SDK init still to come.
 */
package com.anythink.bigoads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads3.InterstitialAdController;
import app.ads3.RewardAd;
import coop.number.games.puzzle.merge.R;
import sg.bigo.ads.BigoAdSdk;

/**
 * The Bigo adapters as AnyThink runs them: each placement's ad source names the adapter class and
 * its extras, and the AnyThink stand-in creates, loads and shows it (for banner, interstitial and
 * rewarded through TopOn's own units).
 */
@RunWith(RobolectricTestRunner.class)
public class BigoAdaptersTest {
    /**
     * Sent with every served ad source; the banner click reports it back as the network firm id.
     */
    private static final int BIGO_FIRM = 100543;
    private Activity activity;
    /**
     * JUnit builds a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears the static private flag by reflection so that init runs again; otherwise one
        // test's init would carry into the next.
        Field f = BigoAdSdk.class.getDeclaredField("initialized");
        f.setAccessible(true);
        f.set(null, false);
        // Resets the init time that the timeout test raises to 3000 and then 1000.
        BigoAdSdk.setInitTime(0);
        ATSDK.init(null, "topon-app", "topon-key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs only tasks that are due now; delayed work needs idleFor to move the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void serve(String placement, Class<?> adapter, Object... extras) {
        Map<String, Object> serverExtras = new HashMap<>();
        // Extras come as flat key/value pairs: even indices are String keys and odd ones are
        // values, so an odd count would read past the end.
        for (int i = 0; i < extras.length; i += 2) serverExtras.put((String) extras[i], extras[i + 1]);
        ATSDK.serveAdSource(placement, BIGO_FIRM, adapter.getName(), serverExtras);
    }

    /** Loads the placement's ad source as the host does; load results go to events. */
    private ATBaseAdAdapter load(String placement, Map<String, Object> localExtras) {
        ATBaseAdAdapter adapter = ATSDK.newAdSource(activity, placement);
        ATSDK.loadAdSource(activity, placement, adapter, localExtras, new ATCustomLoadListener() {
            @Override
            public void onAdCacheLoaded(BaseAd... baseAds) {
                // A load with no BaseAd records "loaded"; a native load would record
                // "loaded:BigoNativeAd".
                events.add(baseAds.length == 0 ? "loaded" : "loaded:" + baseAds[0].getClass().getSimpleName());
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                events.add("error:" + errorCode + ":" + errorMsg);
            }
        });
        return adapter;
    }

    @Test
    public void bannerShowsBigosViewOfTheSmallestListedSize() {
        // The areas are 75000, 16000 and 65520, so 320x50 is the smallest, and the test expects a
        // 50 dp height.
        serve("bigo-banner", BigoBannerAdapter.class, "slot_id", "10001-2", "size", "300x250, 320x50, 728x90");
        ATBannerView banner = new ATBannerView(activity);
        banner.setPlacementId("bigo-banner");
        banner.setBannerAdListener(new ATBannerListener() {
            public void onBannerLoaded() { events.add("loaded"); }
            public void onBannerFailed(AdError error) { events.add("failed"); }
            public void onBannerClicked(ATAdInfo info) { events.add("click:" + info.getNetworkFirmId()); }
            public void onBannerShow(ATAdInfo info) { events.add("show:" + info.getNetworkPlacementId()); }
            public void onBannerClose(ATAdInfo info) { }
            public void onBannerAutoRefreshed(ATAdInfo info) { }
            public void onBannerAutoRefreshFail(AdError error) { }
        });
        banner.loadAd();
        idle();
        assertEquals(List.of("loaded"), events);
        View adView = banner.getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;
        // The height is in pixels, so with a density of 2.0 it is 100.
        assertEquals((int) (50 * density), adView.getLayoutParams().height);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner);
        adView.performClick();
        // Show reports slot_id as the network placement id, while click reports the firm id.
        assertEquals(List.of("loaded", "show:10001-2", "click:" + BIGO_FIRM), events);
    }

    @Test
    public void interstitialUnitShowsABigoAdAndClosesTrueAndReadyFollowsExpiry() {
        serve("bigo-inter", BigoInterstitialAdapter.class, "slot_id", "s-inter", "app_id", "10001");
        InterstitialAdController unit = new InterstitialAdController(activity, "bigo-inter");
        // The controller starts loading when it is built; idling lets that load finish.
        idle();
        assertTrue(unit.isReady());
        List<Boolean> closes = new ArrayList<>();
        assertTrue(unit.showAd("interstitial_mainpage", activity, closes::add));
        idle();
        // One close, reported as true.
        assertEquals(List.of(true), closes);
        // The close reloads; the new ad stops being ready when it expires.
        assertTrue(unit.isReady());
        // 61 minutes is past the reloaded ad's expiry, so isReady turns false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertFalse(unit.isReady());
    }

    @Test
    public void rewardUnitShowsABigoAdAndClosesWithTheReward() {
        serve("bigo-reward", BigoRewardVideoAdapter.class, "slot_id", "s-reward", "app_id", "10001");
        RewardAd unit = new RewardAd(activity, "bigo-reward");
        idle();
        assertTrue(unit.isAdReady());
        // The callback's (ok, n) is logged as "ok:n", and "true:1" is expected.
        assertTrue(unit.showAd(activity, "reward_rocket", (ok, n) -> events.add(ok + ":" + n)));
        idle();
        assertEquals(List.of("true:1"), events);
    }

    @Test
    public void nativeAdCarriesBigosTextsAndReportsImpressionAndClick() {
        serve("bigo-native", BigoNativeAdapter.class, "slot_id", "10001-5");
        List<BaseAd> ads = new ArrayList<>();
        ATBaseAdAdapter adapter = ATSDK.newAdSource(activity, "bigo-native");
        // Loads without load() so that the BaseAd objects themselves are kept rather than just
        // logged.
        ATSDK.loadAdSource(activity, "bigo-native", adapter, new HashMap<>(), new ATCustomLoadListener() {
            public void onAdCacheLoaded(BaseAd... baseAds) { ads.addAll(List.of(baseAds)); }
            public void onAdLoadError(String errorCode, String errorMsg) { events.add("error"); }
        });
        idle();
        CustomNativeAd ad = (CustomNativeAd) ads.get(0);
        assertEquals(BigoNativeAd.class, ad.getClass());
        // The title is "Ad " followed by the slot_id.
        assertEquals("Ad 10001-5", ad.getTitle());
        ad.setNativeEventListener(new CustomNativeAd.EventListener() {
            public void onAdImpressed() { events.add("impression"); }
            public void onAdClicked() { events.add("click"); }
        });
        TextView view = new TextView(activity);
        // Once the view is prepared, attaching it reports an impression and clicking it reports a
        // click.
        ad.prepare(view);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        view.performClick();
        assertEquals(List.of("impression", "click"), events);
    }

    @Test
    public void splashShowsTheAppNameAndLogoThenDismisses() {
        serve("bigo-splash", BigoSplashAdapter.class, "slot_id", "10001-9");
        Map<String, Object> local = new HashMap<>();
        // The app name and logo go in local extras, not server extras.
        local.put("bigoads_app_name", "Merge");
        local.put("bigoads_app_logo", R.mipmap.app_icon);
        CustomSplashAdapter adapter = (CustomSplashAdapter) load("bigo-splash", local);
        idle();
        assertTrue(adapter.isAdReady());
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        adapter.internalShow(activity, container, new CustomSplashEventListener() {
            public void onSplashAdShow() { events.add("show"); }
            public void onSplashAdClicked() { events.add("click"); }
            public void onSplashAdDismiss() { events.add("dismiss"); }
        });
        TextView splash = (TextView) container.getChildAt(0);
        assertEquals("Merge", splash.getText().toString());
        // Index 1 of the compound drawables is the top one, so the logo sits above the name.
        assertTrue(splash.getCompoundDrawables()[1] != null);
        splash.performClick();
        // Five seconds of looper time is enough for the dismiss to follow the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("loaded", "show", "click", "dismiss"), events);
        // Dismissing removes the splash view from the container.
        assertEquals(0, container.getChildCount());
    }

    // The init rules the loads rest on.

    @Test
    public void withoutAnAppIdTheLoadFails() {
        // No app_id is given, so init has nothing to start with.
        serve("bigo-no-app", BigoInterstitialAdapter.class, "slot_id", "12345");
        load("bigo-no-app", new HashMap<>());
        idle();
        assertEquals(List.of("error:1000:init error with empty appId!!!"), events);
        // A failed init leaves the SDK uninitialized.
        assertFalse(BigoAdSdk.isInitialized());
    }

    @Test
    public void initLongerThanTwoSecondsFailsWith1000AndAllWaitersGetTheInitResult() {
        serve("bigo-a", BigoInterstitialAdapter.class, "slot_id", "10001-1");
        serve("bigo-b", BigoRewardVideoAdapter.class, "slot_id", "10001-2");
        // A 3000 init time exceeds the 2 s limit, and 4 s of idling lets the timeout fire.
        BigoAdSdk.setInitTime(3000);
        load("bigo-a", new HashMap<>());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("error:1000:init timeout with 2s."), events);

        events.clear();
        // Resets the SDK flag and init time for the second round; events was cleared first, so
        // only the new results count.
        setUpQuietly();
        BigoAdSdk.setInitTime(1000);
        load("bigo-a", new HashMap<>());
        // Both loads wait on the same 1000 init, and each one gets its result.
        load("bigo-b", new HashMap<>());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("loaded", "loaded"), events);
    }

    /**
     * The test method declares no checked exceptions, so setUp's Exception is rethrown as an
     * AssertionError.
     */
    private void setUpQuietly() {
        try {
            setUp();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
