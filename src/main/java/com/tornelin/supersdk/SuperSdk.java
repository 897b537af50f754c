package com.tornelin.supersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.stat.util.DisplayUtils;
import com.ss.baselib.base.unity.UnityBaseTool;
import com.ss.baselib.base.unity.UnityTool;
import com.ss.baselib.base.util.TaskManager;
import com.unity3d.player.UnityPlayer;

import coop.number.games.puzzle.merge.R;

import e7.AdsManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import lombok.val;

import org.json.JSONException;
import org.json.JSONObject;

import p6.WindowHelper;

import adsource.AdSourceInfo;

import app.attribution.TenjinTracker;

import jsonmodel.ClosePayload;
import jsonmodel.CustomJsonPayload;
import jsonmodel.EmptyJsonPayload;
import jsonmodel.ExitPayload;
import jsonmodel.KeyValueData;
import jsonmodel.KeyValuePayload;
import jsonmodel.LoginPayload;
import jsonmodel.NamedBundleData;
import jsonmodel.PurchaseOrderData;
import jsonmodel.PurchasePayload;
import jsonmodel.RoleData;
import jsonmodel.ShareData;
import jsonmodel.VipInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.billing.BillingManager;

/**
 * Static bridge between Unity and Android. Unity calls the sdk_* methods and every answer comes
 * back later through callUnity, tagged with a FUNC_ID. onCreate must run first, because almost
 * every method reads _activity and the pay paths read _goods.
 */
public final class SuperSdk {

    public static final String TAG = "SuperSdk";

    public static final boolean PAY_ENABLE = true;
    public static final boolean AD_ENABLE = true;
    public static final String PUBLISHER = "Northwind";
    public static final String CHANNEL = "GooglePlay";

    /**
     * Tags each callback so Unity knows which request a result answers.
     */
    public static final int FUNC_ID_INIT = 1;
    public static final int FUNC_ID_LOGIN = 2;
    public static final int FUNC_ID_LOGOUT = 3;
    public static final int FUNC_ID_EXIT = 4;
    public static final int FUNC_ID_PAY = 5;
    public static final int FUNC_ID_SHARE = 6;
    public static final int FUNC_ID_CUSTOM = 7;

    //result code
    public static final int RET_SUCCESS = 0;
    public static final int RET_UNREALIZED = 1;
    public static final int RET_CANCEL = 2;
    public static final int RET_FAILED = 3;

    /**
     * The name of the Unity object that receives callbacks. While it is null or empty, every
     * callUnity call is dropped.
     */
    private static String listenerPath = null;
    @SuppressLint("StaticFieldLeak")
    private static Activity _activity;
    private static boolean _isLogined;
    private static FirebaseAnalytics _firebaseAnalytics;

    private static Map<String, String> _goods;

    private static boolean _isVip = false;
    public static boolean isDebug() {
        try {

            val application = getApplicationInfo(0);
            // 2 is ApplicationInfo.FLAG_DEBUGGABLE.
            return application != null && (application.flags & 2) != 0;

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    public static void sdk_set_listener(String listenUnityMethod) {
        listenerPath = listenUnityMethod;
    }

    /**
     * An unknown function name returns false.
     */
    public static boolean sdk_call_function_with_bool_return(String functionName, String data) {
        if ("sdk_is_debug_build".equalsIgnoreCase(functionName)) {
            return isDebug();
        }
        if ("sdk_is_ad_enable".equalsIgnoreCase(functionName)) {
            return AD_ENABLE;
        }
        if ("sdk_is_pay_enable".equalsIgnoreCase(functionName)) {
            return PAY_ENABLE;
        }
        return false;
    }

    /**
     * An unknown function name returns 0.
     */
    public static int sdk_call_function_with_int_return(String functionName, String data) {
        if ("sdk_get_version_code".equalsIgnoreCase(functionName)) {
            val info = getPackageInfo();
            // Returns 0 when package info cannot be read.
            return info == null ? 0 : info.versionCode;
        }
        if ("sdk_calc_status_bar_height".equalsIgnoreCase(functionName)) {
            return getStatusBarHeight();
        }
        if ("sdk_calc_banner_offset".equalsIgnoreCase(functionName)) {
            // The banner height is 50 dp in pixels; at density 3.0 that is 150.
            return 0 + DisplayUtils.dip2px(_activity, 50f);
        }
        return 0;
    }

    /**
     * Dispatched on the UI thread. A key that matches none of the branches gets no callback.
     * intExtra and stringExtra are echoed back so Unity can match a result to its request.
     */
    public static void sdk_custom(String json) {
        val data = KeyValueData.parse(json);
        _activity.runOnUiThread(() -> {
            if ("ad_show_banner".equalsIgnoreCase(data.key)) {
                showBannerAd(data.boolExtra);
            } else if ("ad_show_rewarded".equalsIgnoreCase(data.key)) {
                val entrance = getEntraceForRewardAd(data.intExtra);
                UnityTool.showRewardAD(true, entrance, (isSuccessReward, rewardAmount) -> {
                    val payload = new KeyValuePayload();
                    // A reward counts only when the ad reports success and an amount above zero.
                    payload.code = isSuccessReward && rewardAmount > 0 ? RET_SUCCESS : RET_FAILED;
                    payload.key = "RewardedAd";
                    payload.intExtra = data.intExtra;
                    payload.stringExtra = data.stringExtra;
                    callUnity(FUNC_ID_CUSTOM, payload.toJsonString());
                });
            } else if ("ad_show_interstitial".equalsIgnoreCase(data.key)) {
                val entrance = getEntraceForInterAd(data.intExtra);
                UnityTool.showFullVideoAD(true, entrance, isSuccessShow -> {
                    val payload = new KeyValuePayload();
                    payload.code = isSuccessShow ? RET_SUCCESS : RET_FAILED;
                    payload.key = "InterstitialAd";
                    payload.intExtra = data.intExtra;
                    payload.stringExtra = data.stringExtra;
                    callUnity(FUNC_ID_CUSTOM, payload.toJsonString());
                });
            }
        });
    }

    private static String getEntraceForInterAd(int intExtra) {
        return AdSourceInfo.interstitialEntrance();
    }

    /**
     * Maps the placement number Unity sends to the ad entrance name. Any number outside 1 to 7
     * gives "".
     */
    private static String getEntraceForRewardAd(int type) {
        return switch (type) {
            case 1 -> "reward_mainpage_coin";
            case 2 -> "reward_first_cube";
            case 3 -> "reward_new_cube";
            case 4 -> "reward_rocket";
            case 5 -> "reward_result_coin";
            case 6 -> "reward_continue";
            case 7 -> "reward_spin";
            default -> "";
        };
    }

    /**
     * Only stores the VIP flag and does not change the banner. setVip later compares against this
     * value, so setting the same state again does nothing.
     */
    public static void sdk_init(String json) {
        val data = VipInfo.parse(json);
        _isVip = data.isVip;
        _activity.runOnUiThread(() -> {
            val payload = new EmptyJsonPayload();
            payload.code = RET_SUCCESS;
            callUnity(FUNC_ID_INIT, payload.toJsonString());
        });
    }

    /**
     * Returns early when the state is unchanged, so Unity gets OnVipStateChanged only on a real
     * change. Entering VIP hides the banner, and leaving it shows the banner again.
     */
    public static void setVip(boolean isVip){
        if (isVip == _isVip) return;
        _isVip = isVip;
        showBannerAd(!_isVip);

        val payload = new KeyValuePayload();
        payload.code = RET_SUCCESS;
        payload.key = "OnVipStateChanged";
        payload.boolExtra = _isVip;
        callUnity(FUNC_ID_CUSTOM, payload.toJsonString());
    }

    private static void showBannerAd(boolean show) {
        // VIP always hides the banner, whatever show asks for.
        if (!_isVip && show) {
            UnityTool.showBannerAds("banner_mainpage");
        } else {
            UnityTool.hideBannerAds();
        }
    }

    /**
     * Unity is told the login succeeded right away. _isLogined is set later by the async sign-in
     * check and keeps its old value if that check throws.
     */
    public static void sdk_login(String json) {

        _activity.runOnUiThread(() -> {
            val payload = new LoginPayload();
            payload.code = RET_SUCCESS;
            callUnity(FUNC_ID_LOGIN, payload.toJsonString());
            try {
                Task<AuthenticationResult> task = PlayGames.getGamesSignInClient(_activity).isAuthenticated();
                // The listener may run after this method returns, so _isLogined can still be false
                // right after the login callback arrives.
                task.addOnCompleteListener(task1 -> {

                    try {

                        _isLogined = task1.isSuccessful() && task1.getResult().isAuthenticated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    public static void sdk_logout(String json) {
        _activity.runOnUiThread(() -> {
            val payload = new ClosePayload();
            payload.code = RET_SUCCESS;
            callUnity(FUNC_ID_LOGOUT, payload.toJsonString());
        });
    }

    public static  void sdk_exit(String json){
        _activity.runOnUiThread(() -> {
            val payload = new ExitPayload();
            payload.code = RET_SUCCESS;
            callUnity(FUNC_ID_EXIT, payload.toJsonString());
        });
    }
	
	public static void logEvent(String name, Bundle parm){
		// Only remark1 and remark2 from the bundle are forwarded, and a missing one becomes "".
		// parm must not be null.
		UnityBaseTool.statEvent(name, "", parm.getString("remark1", ""), parm.getString("remark2",""));
	}
	
    /**
     * A cpGoodsId that is not in _goods ends here with no callback to Unity. Only id "1" is
     * checked for ownership: if it is already owned, success is reported without opening billing.
     * Every other id always opens the billing flow.
     */
    public static void sdk_pay(String json) {
        _activity.runOnUiThread(() -> {
            val purchaseOrderData = PurchaseOrderData.parse(json);
            String sku = "";
            if (_goods.containsKey(purchaseOrderData.cpGoodsId)) {
                sku = _goods.get(purchaseOrderData.cpGoodsId);
            }
            if (TextUtils.isEmpty(sku)) {
                return;
            }
            if ("1".equalsIgnoreCase(purchaseOrderData.cpGoodsId) && UnityTool.isSkuOwn(sku)) {
                OnPaySuccess(sku);
            } else {
                UnityTool.launchBillingFlow(sku);
            }
        });
    }

    public static void sdk_share(String json) {
        _activity.runOnUiThread(() -> {
            ShareData.parse(json);
            val payload = new CustomJsonPayload();
            payload.code = RET_SUCCESS;
            callUnity(FUNC_ID_SHARE, payload.toJsonString());
        });

    }

    /**
     * The two scores are submitted separately. A blank, non-numeric or failing value is skipped
     * without affecting the other one.
     */
    public static void sdk_submit_role(String json) {
        _activity.runOnUiThread(() -> {
            val roleData = RoleData.parse(json);

            //roleMaxScore
            if (roleData.roleMaxScore != null && !roleData.roleMaxScore.trim().isEmpty()) {
                //submit score
                try {
                    val score = Long.parseLong(roleData.roleMaxScore);
                    val leaderboardId = _activity.getString(R.string.leaderboard_best_score_leaderboard);
                    PlayGames.getLeaderboardsClient(_activity).submitScore(leaderboardId, score);
                } catch (Exception ignored) {
                }
            }

            //roleGold
            if (roleData.roleGold != null && !roleData.roleGold.trim().isEmpty()) {
                //submit score
                try {
                    val score = Long.parseLong(roleData.roleGold);
                    val leaderboardId = _activity.getString(R.string.leaderboard_gold_leaderboard);
                    PlayGames.getLeaderboardsClient(_activity).submitScore(leaderboardId, score);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public static float sdk_call_function_with_float_return(String functionName, String data) {
        return 0f;
    }

    /**
     * An unknown function name returns "".
     */
    public static String sdk_call_function_with_string_return(String functionName, String data) {
        if ("sdk_get_publisher".equalsIgnoreCase(functionName)) {
            return PUBLISHER;
        }
        if ("sdk_get_channel".equalsIgnoreCase(functionName)) {
            return CHANNEL;
        }
        if ("sdk_get_version_name".equalsIgnoreCase(functionName)) {
            val info = getPackageInfo();
            // Returns "0.0.0" when package info cannot be read.
            return info == null ? "0.0.0" : info.versionName;
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static void sdk_call_function_with_void_return(String functionName, String data) {
        if ("show_leaderboard".equalsIgnoreCase(functionName)) {
            PlayGames.getLeaderboardsClient(_activity).getAllLeaderboardsIntent()
                    .addOnFailureListener(e -> {
                        Log.e(TAG, "open leaderboard error: " + e.getMessage());
                        Toast.makeText(_activity, "can not open leaderboard", Toast.LENGTH_SHORT).show();
                    })
                    .addOnSuccessListener(intent -> safeStartActivityForResult(_activity, intent, 0));
        } else if ("show_review".equalsIgnoreCase(functionName)) {
            showReview();
        } else if ("feedback".equalsIgnoreCase(functionName)) {
            feedBack();
        } else if ("show_privacy".equalsIgnoreCase(functionName)) {
            showPrivacy();
        } else if ("log_event".equalsIgnoreCase(functionName)) {
            // Blank data is ignored, so no event is logged.
            if (data != null && !data.trim().isEmpty()) {
                val info = NamedBundleData.parse(data);
                logEvent(info.name, info.bundle);
            }
        } else if ("vibrate".equalsIgnoreCase(functionName)) {
            // Default length in milliseconds, used when data is empty or not an integer.
            int ms = 500;
            if (data != null && !data.isEmpty()) {
                try {
                    ms = Integer.parseInt(data);
                } catch (Exception ignored) {
                }
            }
            val vb = (Vibrator) _activity.getSystemService(Context.VIBRATOR_SERVICE);
            vb.vibrate(ms);
        }
    }

    private static void showPrivacy() {
        if (_activity != null) {
            val web = new Intent();
            web.setAction("android.intent.action.VIEW");
            web.addCategory("android.intent.category.BROWSABLE");
            web.setData(Uri.parse("https://docs.example/document/privacy-policy"));
            safeStartActivity(_activity, web);
        }
    }

    private static void showReview() {
        ReviewManager manager = ReviewManagerFactory.create(_activity);
        val request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                val reviewInfo = task.getResult();
                val flow = manager.launchReviewFlow(_activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                });
            }
        });
    }

    private static void feedBack() {

    }

    public static Activity getActivity() {
        return _activity;
    }

    /**
     * _activity is set first because every step below reads it. Billing connects after 1 s on a
     * pool thread, and ad SDKs start after 2.5 s on the UI thread. A pay callback can therefore
     * arrive only after _goods is filled.
     */
    @SuppressLint("MissingPermission")
    public static void onCreate(Activity activity) {
        _activity = activity;
        WindowHelper.init(_activity);

        _firebaseAnalytics = FirebaseAnalytics.getInstance(_activity);

        // Keys are the cpGoodsId values Unity sends, and values are store skus. OnPaySuccess
        // searches the values, so each sku must appear only once.
        _goods = new HashMap<>();
        _goods.put("1", "com.iap.2248merge.removeads");
        _goods.put("10", "com.iap.2248merge.coin.2000");
        _goods.put("11", "com.iap.2248merge.coin.removeads.6300");
        _goods.put("12", "com.iap.2248merge.coin.removeads.11000");
        _goods.put("13", "com.iap.2248merge.coin.removeads.23100");
        _goods.put("14", "com.iap.2248merge.coin.removeads.49000");
        _goods.put("15", "com.iap.2248merge.coin.removeads.85000");

        TenjinTracker.initTenjin();
        TenjinTracker.requestAttribution();

        BaseLibApp.setUnityActivityRef(new WeakReference<>(_activity));

        TaskManager.execThreadPoolTaskDelay(() -> {
            BillingManager.INSTANCE.connect(SuperSdk::OnPaySuccess);
        }, 1000L);
        TaskManager.execTaskOnUIThreadDelay(() -> {
            AdPlatUtil.INSTANCE.initAllSdk(_activity);
            AdsManager.Companion.getINSTANCE();
            AppLovinSdk.getInstance(_activity).getSettings().setVerboseLogging(false);
        }, 2500L);

        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = _activity.getString(R.string.default_notification_channel_id);
            String channelName = _activity.getString(R.string.default_notification_channel_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            val manager = _activity.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
        askNotificationPermission(_activity);
    }

    private static void askNotificationPermission(Activity activity) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, and the request is skipped
        // if it is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Ask User For Permission.
                ActivityCompat.requestPermissions(activity, new String[] {android.Manifest.permission.POST_NOTIFICATIONS}, 0);
            }
        }
    }

    public static void onStart() {
    }

    private static void onTokenResult(Task<String> task) {
        if (!task.isSuccessful()) {

        } else {
            String token = task.getResult();
            Log.d(TAG, "Get Token: " + token);
        }
    }

    public static void onStop() {

    }

    public static void onResume() {

    }

    public static void onPause() {

    }

    public static void onDestroy() {
        _firebaseAnalytics = null;
    }

    /**
     * Back presses are only forwarded to Unity, which decides what to do.
     */
    public static void onBackPressed() {
        val payload = new KeyValuePayload();
        payload.code = RET_SUCCESS;
        payload.key = "BackPressed";
        callUnity(FUNC_ID_CUSTOM, payload.toJsonString());
    }

    public static void logError(@NonNull String log) {
        FirebaseCrashlytics.getInstance().log(log);
    }

    public static void logException(@NonNull Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * A missing meta-data bundle also throws inside the try, so it ends in "" like a missing key.
     */
    private static String getAppMetaData(String key) {
        try {
            val info = getApplicationInfo(PackageManager.GET_META_DATA);
            if (info != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getActivityMetaData(String key) {
        try {
            val info = _activity
                    .getPackageManager()
                    .getActivityInfo(_activity.getComponentName(), PackageManager.GET_META_DATA);
            if (info != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null only when the package is not found. Other exceptions reach the caller, and
     * isDebug catches them.
     */
    private static ApplicationInfo getApplicationInfo(int flag) {
        try {
            return _activity.getPackageManager()
                    .getApplicationInfo(_activity.getPackageName(), flag);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static PackageInfo getPackageInfo() {

        try {
            return _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends {"funcId":n,"resp":"..."} to OnSuperSdkCallback on the listener object. resp is added
     * as a string, so the payload JSON arrives escaped inside it. For example, funcId 5 with
     * {"code":0} becomes {"funcId":5,"resp":"{\"code\":0}"}. With no listener set the call is
     * dropped, and if building the JSON fails, an empty string is sent.
     */
    public static void callUnity(int funcId, String resp) {
        if (listenerPath != null && !TextUtils.isEmpty(listenerPath)) {
            String json = "";

            try {
                val jsonObject = new JSONObject();
                jsonObject.put("funcId", funcId);
                jsonObject.put("resp", resp);
                json = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                logException(e);
            }
            UnityPlayer.UnitySendMessage(listenerPath, "OnSuperSdkCallback", json);
        }

    }

    public static void alert(CharSequence title, CharSequence message) {

        new AlertDialog.Builder(_activity).setTitle(title).setMessage(message).show();
    }

    private static int getStatusBarHeight() {
        val result = WindowHelper.getStatusBarRect(_activity);
        // Height is bottom minus top, so a rect from 0 to 72 gives 72. Returns 0 when no rect is
        // available.
        return result == null ? 0 : result.bottom - result.top;
    }

    /**
     * Finds the cpGoodsId for a store sku, ignoring case. A sku that is not in _goods sends
     * nothing. This runs both from sdk_pay for an owned item and as the billing callback set in
     * onCreate.
     */
    private static void OnPaySuccess(String skuId) {
        String cpGoodsId = "";
        for (val key : _goods.keySet()) {
            if (skuId.equalsIgnoreCase(_goods.get(key))) {
                cpGoodsId = key;
                break;
            }
        }
        if (TextUtils.isEmpty(cpGoodsId)) {
            return;
        }

        val payload = new PurchasePayload();
        payload.code = RET_SUCCESS;
        payload.cpGoodsId = cpGoodsId;
        callUnity(FUNC_ID_PAY, payload.toJsonString());
        //remove ad
        if (skuId.contains("removeads")) {
            setVip(true);
        }

    }

    /**
     * A null intent is ignored.
     */
    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A null intent is ignored.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
