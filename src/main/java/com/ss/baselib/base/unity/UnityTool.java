/*
 * Static bridge for the Unity layer, covering time helpers, remote config strings, device
 * features, billing, feedback, rating and ads. Time values combine timestamps saved in
 * SharedPreferencesDataManager with the zone from UnityBaseTool.getTimeZone. Ad calls first
 * require AdPlatUtil.isADSDKInit, then route to AppLovin or TopOn depending on
 * AdPlatUtil.getSelectMax. Notch, share and billing calls need BaseLibApp.getUnityActivity to be
 * non-null and quietly do nothing otherwise; the only mutable state held here is the
 * isLoadingFinish flag.
 */
package com.ss.baselib.base.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.safedk.android.utils.Logger;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;
import com.ss.baselib.base.ad.topon.TopOnAdUtil;
import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.netConfig.EmailManager;
import com.ss.baselib.base.netConfig.FeedbackManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.DisplayUtils;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.unity3d.player.UnityPlayer;

import app.billing.BillingManager;

import level.LevelManager;

import notch.NotchUtils;

import rate.RateDialogHelper;

import java.util.TimeZone;

public class UnityTool {
    /**
     * Set to true by the same-named method and never reset anywhere in this class.
     */
    public static boolean isLoadingFinish = false;

    public static void isLoadingFinish() {
        isLoadingFinish = true;
    }

    public static long getLocalTimeStamp(long currTime) {
        // Adds the stored zone's offset at that instant; for example currTime 0 in a UTC+8 zone
        // gives 28800000.
        return currTime + TimeZone.getTimeZone(UnityBaseTool.getTimeZone()).getOffset(currTime);
    }

    /**
     * 获取准确时间(服务器时间)
     */
    public static long getNetTimeStamp() {
        long currNetTime = SharedPreferencesDataManager.getInstance().getLong("key_net_timestamp", -1);
        long savedLocalTime = SharedPreferencesDataManager.getInstance().getLong("key_local_timestamp", -1);
        // Milliseconds elapsed on the device clock since the last saved server sync, so changing
        // the device clock shifts the result by the same amount.
        long interSysTime = System.currentTimeMillis() - savedLocalTime;
        // Example: saved net 1000, saved local 400, now 700 gives 300 + 1000 = 1300. With nothing
        // saved, both defaults are -1 and the result equals System.currentTimeMillis().
        currNetTime = interSysTime + currNetTime;
        LogUtil.e("cqw", "interSysTime:" + interSysTime + " currNetTIme:" + currNetTime);
        return currNetTime;
    }

    /**
     * 是否显示Cashout提示
     */
    public static boolean cashoutTipsSwitch() {
        return SharedPreferencesDataManager.getInstance().getBoolean("shot_cashout_tips", false);
    }

    /**
     * 保存用户花费与汇率信息
     */
    public static void setUserCost(String cost, String exchangeRate, int afc, int ofc) {
        LogUtil.d("FirebaseRevenueManager", "cost:" + cost);
        // The four values are only stored here, each under its own key; nothing in this class
        // reads them back.
        SharedPreferencesDataManager.getInstance().putString("key_user_cost", cost);
        SharedPreferencesDataManager.getInstance().putString("key_user_exchange_rate", exchangeRate);
        SharedPreferencesDataManager.getInstance().putInt("key_user_afc", afc);
        SharedPreferencesDataManager.getInstance().putInt("key_user_ofc", ofc);
    }

    public static String levelConfig() {
        String levelValue = SharedPreferencesDataManager.getInstance().
                getString("shot_level_config", null);
        // Null or empty config becomes "", so callers never receive null.
        if (TextUtils.isEmpty(levelValue))
            return "";
        return levelValue;
    }

    public static String AdProbConfig() {
        String adValue = SharedPreferencesDataManager.getInstance().
                getString("shot_ad_prob_config", null);
        // Same null-to-empty mapping as levelConfig.
        if (TextUtils.isEmpty(adValue))
            return "";
        return adValue;
    }

    public static int getNotchHeight() {
        BaseLibApp.getInstance();
        Activity activity = BaseLibApp.getUnityActivity();
        int height = 0;
        // Without a Unity activity the height stays 0, just as when NotchUtils finds no notch.
        if (activity != null) {
            Rect notchRect = NotchUtils.getNotchRect(activity);
            if (notchRect == null) {
                return 0;
            }
            // Height is the rect's vertical extent; a notch from top 0 to bottom 80 gives 80.
            height = notchRect.bottom - notchRect.top;
        }
        return height;
    }

    public static void shareApp(String content) {
        //调用系统分享功能
        Intent intent = new Intent();
        // ACTION_SEND with type text/plain lets any app that accepts plain text appear as a share
        // target.
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        //内容
        intent.putExtra(Intent.EXTRA_TEXT, content);

        //目标应用选择对话框的标题
        intent = Intent.createChooser(intent, null);
        Activity activity = BaseLibApp.getUnityActivity();
        // Without a Unity activity the share request is dropped silently.
        if (activity != null) {
            startActivity(activity, intent);
        }

    }

    public static void startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is skipped so the activity is never asked to start nothing.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public static void vibrate() {
        final Vibrator vibrator = (Vibrator) BaseLibApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator are skipped; a NullPointerException thrown from vibrate is
        // swallowed so this call never crashes the caller.
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                // Vibrates for 25 milliseconds.
                vibrator.vibrate(25);
            } catch (NullPointerException npe) {
                //忽略异常
            }
        }
    }

    public static void launchBillingFlow(String skuJson) {
        BaseLibApp.getInstance();
        Activity activity = BaseLibApp.getUnityActivity();
        // No activity means the purchase flow is not launched and no result is reported.
        if (activity != null) {
            BillingManager.INSTANCE.launchBillingFlow(skuJson, activity);
        }
    }

    public static boolean isSkuOwn(String sku) {
        return BillingManager.INSTANCE.isPurchased(sku);
    }

    public static void feedback(String messageInfo, FeedbackManager.FeedbackListener feedbackListener) {
        FeedbackManager.getInstance().feedback(messageInfo, feedbackListener);
    }

    @Keep
    public static void email(String messageInfo, EmailManager.EmailResponseListener feedbackListener) {
        EmailManager.getInstance().email(messageInfo, feedbackListener);
    }

    @Keep
    public static void showRateDialog(final Activity activity, final RateDialogListener listener) {
        RateDialogHelper.showRateDialogDirect(activity, listener);
    }

    /**
     * 获取弱引用的 Activity 并显示评分弹窗
     */
    public static void showRateDialog(final RateDialogListener rateDialogListener) {
        // The rate dialog is prepared on the UI thread because it creates UI.
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getWeakActivity(true);
                // When no activity is available, the listener first receives finish(false), and
                // RateDialogHelper.showRateDialog is still called afterwards with that activity.
                if (activity == null) {
                    if (rateDialogListener != null) {
                        rateDialogListener.finish(false);
                    }
                }
                RateDialogHelper.showRateDialog(activity, rateDialogListener);
            }
        });
    }

    public static int getBannerHeight() {
        // The banner height is a fixed 50, passed to DisplayUtils.dip2px together with the app
        // context.
        return DisplayUtils.dip2px(BaseLibApp.getAppContext(), 50);
    }

    @Keep
    public static String getShareLink() {
        String shareLink = ShotConfigManager.getInstance().getShareLink();
        // Logged at error level under "shot", as UnityBaseTool.isBonusShow does.
        LogUtil.e("shot", "shareLink:" + shareLink);
        return shareLink;
    }


    /********************************广告参数*******************************/

    /**
     * 获取配置项的值
     */
    public static String getKeyConfiguredValue(String key) {
        return ShotConfigManager.getInstance().getKeyConfiguredValue(key);
    }


    /**
     * 显示banner广告
     */
    @Keep
    public static void showBannerAds(String type) {
        // Both an initialized SDK and a non-empty banner type are required; otherwise the call
        // only logs.
        if (!AdPlatUtil.isADSDKInit() || TextUtils.isEmpty(type)) {
            LogUtil.e("adPlatform", "ad sdk not init");
            return;
        }
        LogUtil.e("adPlatform", "showBannerAds");
        // getSelectMax true routes to AppLovin; otherwise TopOn is used. All ad calls below follow
        // this same switch.
        if (AdPlatUtil.getSelectMax())
            ApplovinAdUtil.INSTANCE.showBannerAds(type);
        else
            TopOnAdUtil.INSTANCE.showBannerAds(type);
    }

    /**
     * 隐藏banner广告
     */
    @Keep
    public static void hideBannerAds() {
        // Unlike showBannerAds, hiding needs no type, only an initialized SDK.
        if (!AdPlatUtil.isADSDKInit()) {
            LogUtil.e("adPlatform", "ad sdk not init");
            return;
        }
        LogUtil.e("adPlatform", "hideBannerAds");
        if (AdPlatUtil.getSelectMax())
            ApplovinAdUtil.INSTANCE.hideBannerAds();
        else
            TopOnAdUtil.INSTANCE.hideBannerAds();
    }

    /**
     * 展示插屏广告
     */
    @Keep
    public static void showFullVideoAD(boolean isUnity,
                                       String placementName, AdCloseListener adCloseListener) {

        // When the SDK is not ready or the placement is empty, the method returns without calling
        // adCloseListener, so a caller waiting on close gets no callback.
        if (!AdPlatUtil.isADSDKInit() || TextUtils.isEmpty(placementName)) {
            LogUtil.e("adPlatform", "ad sdk not init");
            return;
        }
        LogUtil.e("adPlatform", "showFullVideoAD");
        // The placement is logged under a separate tag whichever platform ends up handling the ad.
        LogUtil.e("applovin_inter", "showInterAD: " + placementName);
        if (AdPlatUtil.getSelectMax())
            ApplovinAdUtil.INSTANCE.showFullVideoAD(isUnity, placementName, adCloseListener);
        else
            TopOnAdUtil.INSTANCE.showFullVideoAD(isUnity, placementName, adCloseListener);
    }

    /**
     * 显示激励广告
     */
    @Keep
    public static void showRewardAD(boolean isUnity,
                                    String placementName, RewardAdCloseListener adCloseListener) {
        // When the SDK is not ready or the placement is empty, the method returns early and
        // adCloseListener is never invoked.
        if (!AdPlatUtil.isADSDKInit() || TextUtils.isEmpty(placementName)) {
            LogUtil.e("adPlatform", "ad sdk not init");
            return;
        }
        LogUtil.e("adPlatform", "showRewardAD");
        if (AdPlatUtil.getSelectMax())
            ApplovinAdUtil.INSTANCE.showRewardAD(isUnity, placementName, adCloseListener);
        else
            TopOnAdUtil.INSTANCE.showRewardAD(isUnity, placementName, adCloseListener);
    }

    @Keep
    public static void showAdDebugger() {
        // The debugger always goes through ApplovinAdUtil, ignoring getSelectMax, and uses
        // UnityPlayer.currentActivity rather than BaseLibApp.getUnityActivity.
        ApplovinAdUtil.INSTANCE.showDebugger(UnityPlayer.currentActivity);
    }

    /**
     * 等级上报
     */
    public static void arriveLevel(int code) {
        // The level code is passed straight to LevelManager without any check here.
        LevelManager.INSTANCE.reportLevel(code);
    }
}
