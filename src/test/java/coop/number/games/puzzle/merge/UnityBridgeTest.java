package coop.number.games.puzzle.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.messaging.RemoteMessage;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.ad.topon.TopOnAdUtil;
import com.ss.baselib.base.billingrepo.localdb.LocalBillingDb;
import com.ss.baselib.base.netConfig.AdManager;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;
import com.tornelin.supersdk.SuperSdk;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.billing.BillingRepository;
import app.billing.BillingRepository2;
import config.ConfigStore;
import standin.StatServer;

/** The Unity bridge as Unity drives it: GameActivity started, then SuperSdk's static calls. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    static StatServer server;
    GameActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StatServer(0, StatServer.DEFAULT_DATA);
        System.setProperty(BaseRetrofit.URL_PROPERTY, server.url());
        AppStartTest.resetSingletons();
        AppLovinSdk.serve("max-reward-unit", "Unity Ads", "u-7", 0.25, 3);
    }

    @Before
    public void start() throws Exception {
        UnityPlayer.messages.clear();
        LeaderboardsClient.scores.clear();
        ReviewManager.launches = 0;
        setStatic(SuperSdk.class, "listenerPath", null);
        setStatic(SuperSdk.class, "_isVip", false);
        AdPlatUtil.setADSDKInit(false);
        for (Object util : new Object[]{ApplovinAdUtil.INSTANCE, TopOnAdUtil.INSTANCE}) {
            for (Field f : util.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getName().endsWith("Ad")) f.set(util, null);
                if (f.getName().equals("bannerShown")) f.set(util, false);
            }
        }
        // This start's configs (ad platform, sku lists) have been kept before Unity's activity comes up.
        AppStartTest.await(() -> SharedPreferencesDataManager.getInstance().getString(AdManager.KEY_AD_PLATFORM, null) != null
                && !SharedPreferencesDataManager.getInstance().getString("shot_no_consumable_skus", "").isEmpty());
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void reset() throws Exception {
        BillingClient.clearPurchases();
        ConfigStore.refresh();
        setStatic(BillingRepository2.class, "instance", null);
        setStatic(BillingRepository.class, "instance", null);
        setStatic(LocalBillingDb.class, "instance", null);
        AppStartTest.resetSingletons();
        server.received.clear();
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper past SuperSdk's delayed starts (billing 1 s, ad SDKs 2.5 s). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
    }

    /** The resp of each OnSuperSdkCallback sent with this funcId. */
    static List<JSONObject> replies(int funcId) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String[] m : new ArrayList<>(UnityPlayer.messages)) {
            assertEquals("OnSuperSdkCallback", m[1]);
            JSONObject json = new JSONObject(m[2]);
            if (json.getInt("funcId") == funcId) found.add(new JSONObject(json.getString("resp")));
        }
        return found;
    }

    static JSONObject custom(String key) throws Exception {
        return replies(SuperSdk.FUNC_ID_CUSTOM).stream().filter(r -> key.equals(r.optString("key"))).findFirst().orElse(null);
    }

    static boolean statPosted(String event, String... infos) {
        return server.receivedAt("rest/v1/stat/collect").stream().anyMatch(r -> r.body.contains("\"event\":\"" + event + "\"")
                && Arrays.stream(infos).allMatch(r.body::contains));
    }

    @Test
    public void onCreateStartsTheBridge() throws Exception {
        assertSame(activity, BaseLibApp.getUnityActivity());
        assertSame(activity, UnityPlayer.currentActivity);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(activity.getString(R.string.default_notification_channel_id)));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(AdPlatUtil.isADSDKInit());
        idle();
        assertTrue(AdPlatUtil.isADSDKInit());
        AppStartTest.await(() -> statPosted("tenjin_init") && statPosted("connect_finished"));
    }
}
