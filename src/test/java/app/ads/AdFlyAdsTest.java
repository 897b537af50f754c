package app.ads;

import static testsupport.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import com.adfly.sdk.core.activity.WebViewActivity;
import com.adfly.sdk.interactive.InteractiveAdView;
import com.adfly.sdk.interactive.PopupBannerActivity;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adflyserver.AdFlyServer;
import app.lorveno.AdFailure;
import app.lorveno.AdInfo;
import app.lorveno.AdSdk;
import app.lorveno.AdSettings;
import app.lorveno.HostConfig;
import app.lorveno.SdkConfig;
import app.offline.AssetCache;
import app.offline.HtmlPreloadCache;
import app.offline.HttpClient;
import app.offline.OfflineCache;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class AdFlyAdsTest {

    private AdFlyServer server;
    private Application app;
    private final List<String> results = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        @Override
        public void onSuccess(AdInfo info) {
            results.add("ok " + info.getPlacementId());
        }

        @Override
        public void onFailed(AdInfo info, AdFailure error) {
            results.add("failed " + error.getCode());
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdFlyServer(new File("stubs/adflyserver/adfly-server.json"));
        AdSdk sdk = AdSdk.getInstance();
        sdk.initializer = null;
        sdk.initialized = true;
        sdk.cleanupListeners.clear();
        sdk.settings = new AdSettings("local-app", "local-secret");
        sdk.application = app;
        SdkConfig.getInstance().adUnits = null;
        HttpClient.serverUrl = server.getUrl();
        HttpClient.timeout = 15000;
        HostConfig.resolver.hostMap = null;
        HtmlPreloadCache.instance = new HtmlPreloadCache();
        OfflineCache.instance = null;
        new AssetCache(app);
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
    }

    private long hits(String path) {
        return server.received.stream().filter(r -> r.uri.startsWith(path)).count();
    }

    @Test
    public void interactiveIconRotatesTracksOpensAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InteractiveAdView view = new InteractiveAdView(activity);
        activity.setContentView(view);
        view.loadAd(true, "1001");
        await(() -> view.getIconView().getDrawable() != null && hits("/track/icon1") == 1 && hits("/lp/") >= 2);
        assertEquals(View.VISIBLE, view.getCloseView().getVisibility());
        assertTrue(server.received.get(0).uri.startsWith("/api/ig/sdk/query/v2?sign="));

        // After the 5 s interval the second icon shows; the ad's exposure tracker has fired once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> hits("/track/icon2") == 1);
        assertEquals(1, hits("/icon/2.png"));
        assertEquals(1, hits("/track/impression"));

        // Hidden, the rotation stops; visible again, the current icon is shown again.
        view.setVisibility(View.INVISIBLE);
        Drawable second = view.getIconView().getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, view.getIconView().getDrawable());
        view.setVisibility(View.VISIBLE);
        await(() -> view.getIconView().getDrawable() != null && view.getIconView().getDrawable() != second);

        view.getIconView().performClick();
        await(() -> hits("/track/click") == 1);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://landing.adfly.global/lp/page.html", page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("offline_html", false));

        view.getCloseView().performClick();
        await(() -> hits("/track/close") == 1);
        assertEquals(View.GONE, view.getVisibility());
        assertNull(view.getIconView().getDrawable());
        assertEquals(1, hits("/track/impression"));
    }

    @Test
    public void iconsWithoutImagesShowNothing() throws Exception {
        server.data.add("/api/ig/sdk/query/v2", JsonParser.parseString(
                "{\"body\":{\"code\":0,\"assets\":[{\"img\":\"\"},{}]}}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InteractiveAdView view = new InteractiveAdView(activity);
        InteractiveAdPresenter presenter = new InteractiveAdPresenter(view);
        presenter.loadAd(activity, false, "1001");
        await(() -> presenter.adData != null);
        assertNull(view.getIconView().getDrawable());
        assertEquals(0, hits("/icon/"));
    }

    @Test
    public void popupBannerLoadsAndShowsItsUrl() throws Exception {
        PopupBannerAd ad = new PopupBannerAd("1002");
        ad.setListener(listener);
        ad.loadAd();
        await(() -> !results.isEmpty());
        assertEquals("[ok 1002]", results.toString());
        assertTrue(ad.isReady());

        ad.show();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupBannerActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("https://landing.adfly.global/popup/1002", shown.getStringExtra("url"));
    }

    @Test
    public void popupBannerFailsOnNonHttpUrlOrUnknownPlacement() throws Exception {
        server.data.add("/api/ig/sdk/popupbanner/query", JsonParser.parseString(
                "{\"body\":{\"code\":0,\"url\":\"file:///sdcard/popup.html\"}}"));
        PopupBannerAd ad = new PopupBannerAd("1002");
        ad.setListener(listener);
        ad.loadAd();
        await(() -> !results.isEmpty());
        assertFalse(ad.isAdLoaded());

        SdkConfig.getInstance().adUnits = new com.google.gson.Gson().fromJson(
                "{\"popupBanners\":[\"1002\"]}", app.offline.InitResponse.Units.class);
        PopupBannerAd other = new PopupBannerAd("7");
        other.setListener(listener);
        other.loadAd();
        assertEquals("[failed 5003, failed 5011]", results.toString());
    }

    @Test
    public void popupBannerLoadsAgainFromItsFailureCallback() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        server.data.add("/api/ig/sdk/popupbanner/query", JsonParser.parseString(
                "{\"body\":{\"code\":0,\"url\":\"file:///sdcard/popup.html\"}}"));
        PopupBannerAd ad = new PopupBannerAd("1002");
        ad.setListener(new AdListener() {
            @Override
            public void onSuccess(AdInfo info) {
            }

            @Override
            public void onFailed(AdInfo info, AdFailure error) {
                results.add("failed " + error.getCode());
                if (results.size() == 1) ad.loadAd();
            }
        });
        ad.loadAd();
        await(() -> results.size() == 2);
        assertEquals(2, hits("/api/ig/sdk/popupbanner/query"));
    }

    @Test
    public void popupBannerTimesOutAndTheNextLoadFetchesAgain() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        PopupBannerAd ad = new PopupBannerAd("1002");
        ad.setListener(listener);
        try (ServerSocket silent = new ServerSocket(0)) {
            HttpClient.serverUrl = "http://127.0.0.1:" + silent.getLocalPort();
            ad.loadAd();
            clock.advanceTimeBy(120, TimeUnit.SECONDS);
        }
        assertEquals("[failed 5001]", results.toString());

        HttpClient.serverUrl = server.getUrl();
        ad.loadAd();
        await(() -> results.size() == 2);
        assertEquals("ok 1002", results.get(1));
        assertNotNull(ad.adData);
    }
}
