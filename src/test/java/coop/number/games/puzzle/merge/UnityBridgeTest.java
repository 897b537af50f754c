/*
 * Drives the Unity bridge the way Unity does: GameActivity is started, then SuperSdk's static
 * entry points are called and the replies sent through UnityPlayer are checked. One server with
 * the default data, which picks MAX, serves the whole class. Before each test the static records,
 * SuperSdk's listener and VIP flag, and the ad units are cleared, and the test waits until this
 * start's configs are stored before building the activity. Delayed starts run through idle(),
 * which moves the main looper's clock 2.6 s; replies(), custom() and statPosted() read the
 * recorded messages and server posts. After each test billing state, configs and singletons are
 * dropped.
 */
package coop.number.games.puzzle.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Await.await;
import static testsupport.Statics.setStatic;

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
import com.ss.baselib.base.unity.UnityBaseTool;
import com.ss.baselib.base.unity.UnityTool;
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
import app.billing.PlayBillingRepository;
import config.ConfigStore;
import statserver.StatServer;

/** The Unity bridge as Unity drives it: GameActivity started, then SuperSdk's static calls. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    static StatServer server;
    /**
     * The activity is built anew in start() for each test.
     */
    GameActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StatServer(0, StatServer.DEFAULT_DATA);
        System.setProperty(BaseRetrofit.URL_PROPERTY, server.url());
        AppStartTest.resetSingletons();
        // Rewarded fill used by the RewardedAd reply test.
        AppLovinSdk.serve("max-reward-unit", "Unity Ads", "u-7", 0.25, 3);
    }

    @Before
    public void start() throws Exception {
        // These records are static, so messages, scores or launches left by an earlier test would
        // otherwise be counted here.
        UnityPlayer.messages.clear();
        LeaderboardsClient.scores.clear();
        ReviewManager.launches = 0;
        setStatic(SuperSdk.class, "listenerPath", null);
        setStatic(SuperSdk.class, "_isVip", false);
        // Cleared so onCreateStartsTheBridge can see the flag go from false to true after the
        // delayed start.
        AdPlatUtil.setADSDKInit(false);
        // The same unit clearing as AdMediationTest.dropUnits: fields ending in "Ad" are nulled
        // and bannerShown reset.
        for (Object util : new Object[]{ApplovinAdUtil.INSTANCE, TopOnAdUtil.INSTANCE}) {
            for (Field f : util.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getName().endsWith("Ad")) f.set(util, null);
                if (f.getName().equals("bannerShown")) f.set(util, false);
            }
        }
        // This start's configs (ad platform, sku lists) have been kept before Unity's activity comes up.
        await(() -> SharedPreferencesDataManager.getInstance().getString(AdManager.KEY_AD_PLATFORM, null) != null
                && !SharedPreferencesDataManager.getInstance().getString("shot_no_consumable_skus", "").isEmpty());
        // Built only after the configs are stored, so the bridge reads this start's ad platform
        // and sku lists.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void reset() throws Exception {
        BillingClient.clearPurchases();
        ConfigStore.refresh();
        // The billing singletons hold state from this test's activity and must not reach the next
        // one.
        setStatic(PlayBillingRepository.class, "instance", null);
        setStatic(BillingRepository.class, "instance", null);
        setStatic(LocalBillingDb.class, "instance", null);
        AppStartTest.resetSingletons();
        server.received.clear();
    }

    /** Runs the main looper past SuperSdk's delayed starts (billing 1 s, ad SDKs 2.5 s). */
    static void idle() {
        // 2600 ms clears the later 2.5 s start by 100 ms; idleFor moves the clock and runs
        // everything that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
    }

    /** The resp of each OnSuperSdkCallback sent with this funcId. */
    static List<JSONObject> replies(int funcId) {
        List<JSONObject> found = new ArrayList<>();
        // Iterates a copy because replies may be added on other threads during the loop.
        for (String[] m : new ArrayList<>(UnityPlayer.messages)) {
            // Every message must target OnSuperSdkCallback; the third element is JSON whose resp
            // field is itself a JSON string, parsed a second time.
            assertEquals("OnSuperSdkCallback", m[1]);
            try {
                JSONObject json = new JSONObject(m[2]);
                if (json.getInt("funcId") == funcId) found.add(new JSONObject(json.getString("resp")));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
        return found;
    }

    static JSONObject custom(String key) {
        // The first custom reply with the given key, or null when there is none.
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
        // onCreate is expected to ask for the notification permission, which Robolectric records
        // as the last request.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // False right after setup and true after idle, so the ad SDKs start only after the delay.
        assertFalse(AdPlatUtil.isADSDKInit());
        idle();
        assertTrue(AdPlatUtil.isADSDKInit());
        await(() -> statPosted("tenjin_init") && statPosted("connect_finished"));
    }

    @Test
    public void repliesReachUnityOnlyOnceAListenerIsSetAndInitKeepsVip() throws Exception {
        SuperSdk.sdk_init("{\"isVip\":false}");
        idle();
        // With no listener set, the first init sends nothing to Unity.
        assertTrue(UnityPlayer.messages.isEmpty());
        SuperSdk.sdk_set_listener("GameRoot");
        SuperSdk.sdk_init("{\"isVip\":false}");
        idle();
        // The first message goes to the listener object named in sdk_set_listener.
        assertEquals("GameRoot", UnityPlayer.messages.get(0)[0]);
        assertEquals(0, replies(SuperSdk.FUNC_ID_INIT).get(0).getInt("ret"));

        // The banner shows while not VIP; becoming VIP hides it and tells Unity once.
        SuperSdk.sdk_custom("{\"key\":\"ad_show_banner\",\"extra2\":true}");
        idle();
        assertTrue(bannerOnScreen());
        SuperSdk.setVip(true);
        // Called twice, yet one custom reply is expected, so only a change of VIP state is
        // reported.
        SuperSdk.setVip(true);
        idle();
        assertFalse(bannerOnScreen());
        assertEquals(1, replies(SuperSdk.FUNC_ID_CUSTOM).size());
        assertTrue(custom("OnVipStateChanged").getBoolean("extra2"));
        // VIP blocks the banner.
        SuperSdk.sdk_custom("{\"key\":\"ad_show_banner\",\"extra2\":true}");
        idle();
        assertFalse(bannerOnScreen());
    }

    boolean bannerOnScreen() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getClass().getSimpleName().equals("MaxAdView")) return true;
        }
        return false;
    }

    @Test
    public void loginLogoutExitAndShareReply() throws Exception {
        SuperSdk.sdk_set_listener("GameRoot");
        SuperSdk.sdk_login("{}");
        // Each call is expected to give a reply with ret 0 under its own funcId.
        SuperSdk.sdk_logout("{}");
        SuperSdk.sdk_exit("{}");
        SuperSdk.sdk_share("{\"title\":\"t\"}");
        idle();
        for (int funcId : new int[]{SuperSdk.FUNC_ID_LOGIN, SuperSdk.FUNC_ID_LOGOUT, SuperSdk.FUNC_ID_EXIT, SuperSdk.FUNC_ID_SHARE}) {
            assertEquals(0, replies(funcId).get(0).getInt("ret"));
        }
    }

    @Test
    public void payIsUnpaidByTheStoreAndAnUnknownGoodsIdSendsNothing() throws Exception {
        SuperSdk.sdk_set_listener("GameRoot");
        idle();
        await(() -> statPosted("connect_finished"));
        // Goods "10" goes to the store, which leaves it unpaid: a purchases_updated stat holding
        // "1" goes out and no pay reply follows.
        SuperSdk.sdk_pay("{\"cpGoodsId\":\"10\"}");
        idle();
        await(() -> statPosted("purchases_updated", "\"1\""));
        SuperSdk.sdk_pay("{\"cpGoodsId\":\"99\"}");
        idle();
        // The pause and second idle give a late reply time to arrive before the empty check.
        Thread.sleep(200);
        idle();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void anOwnedRemoveAdsIsRestoredAndPaidAgainAtOnce() throws Exception {
        setBillingKey();
        // An owned removeads purchase, signed with the test key so the app's signature check
        // accepts it.
        BillingClient.addPurchase(BillingClient.ProductType.INAPP, "com.iap.2248merge.removeads", UnityBridgeTest::sign);
        SuperSdk.sdk_set_listener("GameRoot");
        idle();
        // Restored at connect: pay success for cpGoodsId 1, then VIP.
        await(() -> { idle(); return custom("OnVipStateChanged") != null; });
        assertEquals("1", replies(SuperSdk.FUNC_ID_PAY).get(0).getString("cpGoodsId"));
        // Owned: sdk_pay answers without a billing flow.
        SuperSdk.sdk_pay("{\"cpGoodsId\":\"1\"}");
        idle();
        // The owned item answers at once: the restored reply and this one make 2, with no
        // purchases_updated stat.
        assertEquals(2, replies(SuperSdk.FUNC_ID_PAY).size());
        assertFalse(statPosted("purchases_updated"));

        // A paid flow for coins answers funcId 5 with its cpGoodsId.
        BillingClient.payNextFlow(UnityBridgeTest::sign);
        SuperSdk.sdk_pay("{\"cpGoodsId\":\"10\"}");
        // The paid coin flow makes a third pay reply, carrying cpGoodsId 10.
        await(() -> { idle(); return replies(SuperSdk.FUNC_ID_PAY).size() == 3; });
        assertEquals("10", replies(SuperSdk.FUNC_ID_PAY).get(2).getString("cpGoodsId"));
    }

    private static java.security.PrivateKey privateKey;

    /** The app's licence key is a fresh test key's public half; the test signs its purchases. */
    static void setBillingKey() throws Exception {
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        // A 1024-bit RSA key; its public half is stored Base64-encoded in the app's metaData under
        // the billing key name.
        generator.initialize(1024);
        java.security.KeyPair pair = generator.generateKeyPair();
        // Kept static so sign() can use it; sign() fails if setBillingKey has not run first.
        privateKey = pair.getPrivate();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString(app.config.BillingConfig.BASE_64_ENCODED_PUBLIC_KEY,
                        java.util.Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
    }

    static String sign(String data) {
        try {
            java.security.Signature signature = java.security.Signature.getInstance("SHA1withRSA");
            signature.initSign(privateKey);
            // getBytes uses the platform's default charset; the signature is SHA1withRSA over
            // those bytes, Base64-encoded.
            signature.update(data.getBytes());
            return java.util.Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void rewardedAndInterstitialAdsReplyAndAnUnknownRewardTypeSendsNothing() throws Exception {
        SuperSdk.sdk_set_listener("GameRoot");
        idle();
        // Reward type 8 is not recognised, so no RewardedAd reply is sent.
        SuperSdk.sdk_custom("{\"key\":\"ad_show_rewarded\",\"extra1\":8,\"extra4\":\"x\"}");
        idle();
        assertNull(custom("RewardedAd"));
        // Cleared before each show so an earlier show's stored time cannot affect this one.
        setStatic(AppUtils.class, "lastClickTime", 0L);
        SuperSdk.sdk_custom("{\"key\":\"ad_show_rewarded\",\"extra1\":1,\"extra4\":\"coins\"}");
        await(() -> { idle(); return custom("RewardedAd") != null; });
        JSONObject reward = custom("RewardedAd");
        assertEquals(0, reward.getInt("ret"));
        // The reply echoes extra1 and extra4 from the request.
        assertEquals(1, reward.getInt("extra1"));
        assertEquals("coins", reward.getString("extra4"));
        setStatic(AppUtils.class, "lastClickTime", 0L);
        SuperSdk.sdk_custom("{\"key\":\"ad_show_interstitial\",\"extra1\":2}");
        await(() -> { idle(); return custom("InterstitialAd") != null; });
        assertEquals(0, custom("InterstitialAd").getInt("ret"));
        await(() -> statPosted("ad_show", "\"interstitial_mainpage\""));
    }

    @Test
    public void scoresGoToTheLeaderboardsAndABadScoreIsSkipped() throws Exception {
        // "lots" is no number, so only the best-score board gets an entry.
        SuperSdk.sdk_submit_role("{\"roleMaxScore\":\"2048\",\"roleGold\":\"lots\"}");
        idle();
        assertEquals(Long.valueOf(2048), LeaderboardsClient.scores.get(activity.getString(R.string.leaderboard_best_score_leaderboard)));
        assertFalse(LeaderboardsClient.scores.containsKey(activity.getString(R.string.leaderboard_gold_leaderboard)));
        SuperSdk.sdk_call_function_with_void_return("show_leaderboard", "");
        idle();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void voidCallsReviewPrivacyLogAndVibrate() throws Exception {
        SuperSdk.sdk_call_function_with_void_return("show_review", "");
        idle();
        assertEquals(1, ReviewManager.launches);
        SuperSdk.sdk_call_function_with_void_return("show_privacy", "");
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().contains("privacy-policy"));
        // The bundle's remark1 value "7" has to show up in the posted level_win stat.
        SuperSdk.sdk_call_function_with_void_return("log_event", "{\"name\":\"level_win\",\"bundle\":{\"remark1\":\"7\"}}");
        await(() -> statPosted("level_win", "\"7\""));
        SuperSdk.sdk_call_function_with_void_return("vibrate", "40");
        // The vibrate argument is taken as a duration in milliseconds.
        assertEquals(40, shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void queriesAnswerAtOnce() {
        assertFalse(SuperSdk.sdk_call_function_with_bool_return("sdk_is_debug_build", ""));
        assertTrue(SuperSdk.sdk_call_function_with_bool_return("sdk_is_ad_enable", ""));
        assertTrue(SuperSdk.sdk_call_function_with_bool_return("sdk_is_pay_enable", ""));
        assertEquals(1, SuperSdk.sdk_call_function_with_int_return("sdk_get_version_code", ""));
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(statusBar, SuperSdk.sdk_call_function_with_int_return("sdk_calc_status_bar_height", ""));
        // The banner offset is 50 dp in pixels, e.g. 100 at a density of 2.0.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density),
                SuperSdk.sdk_call_function_with_int_return("sdk_calc_banner_offset", ""));
        assertEquals(0f, SuperSdk.sdk_call_function_with_float_return("any", ""), 0f);
        assertEquals("1.0", SuperSdk.sdk_call_function_with_string_return("sdk_get_version_name", ""));
        assertEquals("Northwind", SuperSdk.sdk_call_function_with_string_return("sdk_get_publisher", ""));
        assertEquals("GooglePlay", SuperSdk.sdk_call_function_with_string_return("sdk_get_channel", ""));
        // Unknown names give fixed defaults: 0 for the float call and an empty string here.
        assertEquals("", SuperSdk.sdk_call_function_with_string_return("unknown", ""));
    }

    @Test
    public void backKeyIsSentToUnity() throws Exception {
        SuperSdk.sdk_set_listener("GameRoot");
        activity.onBackPressed();
        // With a listener set, the back key is passed to Unity as a BackPressed custom reply with
        // ret 0.
        assertEquals(0, custom("BackPressed").getInt("ret"));
    }

    @Test
    public void aPushDeliveredAsAnIntentOpensTheGameAndAnEmptyBodyPostsNothing() {
        GameFirebaseMessagingService service = Robolectric.buildService(GameFirebaseMessagingService.class).create().get();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Bundle empty = new Bundle();
        empty.putString("gcm.n.title", "Daily bonus");
        // A message with a title but no body posts no notification.
        service.onMessageReceived(new RemoteMessage(empty));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // The same title with a body, delivered as a raw MESSAGING_EVENT intent, posts a
        // notification on the default channel that opens GameActivity.
        service.onStartCommand(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.n.title", "Daily bonus")
                .putExtra("gcm.n.body", "Your coins are waiting"), 0, 1);
        android.app.Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(activity.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals("Your coins are waiting", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void unityToolHelpers() throws Exception {
        SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
        // Both the server time and the advertising id must be stored before the helpers that read
        // them are checked.
        await(() -> prefs.getLong(SharedPreferencesDataManager.KEY_NET_TIMESTAMP, -1) > 0
                && !prefs.getString("shot_gaid", "").isEmpty());
        long net = prefs.getLong(SharedPreferencesDataManager.KEY_NET_TIMESTAMP, -1);
        assertTrue(UnityTool.getNetTimeStamp() >= net);
        UnityBaseTool.setTimeZone("Asia/Shanghai");
        // With zone UTC+8 the local stamp is 1000 + 8 by 3,600,000 = 28,801,000 ms.
        assertEquals(1000L + 8 * 3600_000L, UnityTool.getLocalTimeStamp(1000L));
        assertEquals("{\"levels\":[]}", UnityTool.levelConfig());
        assertTrue(UnityTool.getShareLink().startsWith("https://"));
        assertEquals("OFF", UnityTool.getKeyConfiguredValue("ad_upload_switch"));
        assertTrue(UnityBaseTool.isBonusShow());
        assertEquals(prefs.getString("shot_gaid", ""), UnityBaseTool.gaid());
        assertTrue(UnityBaseTool.getMobileJson().contains(UnityBaseTool.gaid()));
        assertEquals(0, UnityTool.getNotchHeight());

        UnityTool.shareApp("Play with me");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Play with me", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        UnityTool.vibrate();
        assertEquals(25, shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        List<Boolean> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Given the activity the rating answers true at once; without it a dialog is shown, and
        // its negative button answers false.
        UnityTool.showRateDialog(activity, answers::add);
        assertEquals(List.of(true), answers);
        UnityTool.showRateDialog(answers::add);
        idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of(true, false), answers);

        UnityTool.feedback("too hard", answers::add);
        UnityTool.email("player@example.org", answers::add);
        UnityTool.arriveLevel(12);
        UnityBaseTool.statEvent("shop_open", "tab", "coins", "3");
        // Feedback and email each add true, making four answers; their posts carry the text and
        // the address.
        await(() -> answers.size() == 4 && statPosted("arrive_level", "\"12\"") && statPosted("shop_open", "\"coins\""));
        assertEquals(List.of(true, false, true, true), answers);
        assertTrue(server.receivedAt("rest/v1/feedback").get(0).body.contains("too hard"));
        assertTrue(server.receivedAt("rest/v1/email").get(0).query.contains("player@example.org"));
    }
}
