/*
 * Static accessors, likely called from the Unity side, that read install and attribution values
 * from SharedPreferencesDataManager, read app and device details through StatAppUtil and Machine,
 * and forward stat events to StatisticsManager. Most string getters fall back to an empty string
 * when their key was never stored. setTimeZone writes a zone id that getTimeZone and getOffset
 * read back, so a stored zone overrides the device zone for every time calculation here and in
 * UnityTool.
 */
package com.ss.baselib.base.unity;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;

import java.util.TimeZone;

public class UnityBaseTool {

    public static String gaid() {
        return SharedPreferencesDataManager.getInstance().getString("shot_gaid", "");
    }

    public static String mobileId() {
        return SharedPreferencesDataManager.getInstance().getUUID();
    }

    public static String country() {
        // When no country has been stored, the SIM country of the app context is returned instead.
        return SharedPreferencesDataManager.getInstance().getString("key_user_country",
                StatAppUtil.getSimCountry(AppUtils.getAppContext()));
    }

    public static String lang() {
        return Machine.getLanguage(AppUtils.getAppContext());
    }

    public static String adCampaign() {
        return SharedPreferencesDataManager.getInstance().getString("shot_adc", "");
    }

    public static String adSet() {
        return SharedPreferencesDataManager.getInstance().getString("shot_ad_set_id", "");
    }

    public static String adGroup() {
        // Always returns an empty string; unlike its neighbours, no stored value is read.
        return "";
    }

    public static String adCreativeId() {
        return SharedPreferencesDataManager.getInstance().getString("shot_ad_creavive_id", "");
    }

    public static String mediaSource() {
        return SharedPreferencesDataManager.getInstance().getString("shot_ms", "");
    }

    public static String appVersionName() {
        return StatAppUtil.getVersionName(AppUtils.getAppContext());
    }

    public static int appVersion() {
        return StatAppUtil.getVersionCode(AppUtils.getAppContext());
    }

    public static int appRawVersion() {
        return SharedPreferencesDataManager.getInstance().getKeyFirstVersionCode();
    }

    public static int installDays() {
        return StatAppUtil.getInstallDays();
    }

    public static String getMobileJson() {
        // Serializes whatever object StatisticsManager currently holds as its mobile info into
        // JSON with a fresh Gson each call.
        return new Gson().toJson(StatisticsManager.getInstance().getmMobile());
    }

    @Keep
    public static boolean isBonusShow() {
        boolean show = ShotConfigManager.getInstance().isBonusShow();
        // Logged at error level so the value shows up under the "shot" tag even when lower log
        // levels are filtered.
        LogUtil.e("shot", "isBonusShow:" + show);
        return show;
    }

    public static void setTimeZone(String zoneId) {
        SharedPreferencesDataManager.getInstance().putString("key_timezone", zoneId);
    }

    public static String getTimeZone() {
        // Falls back to the device default zone id when setTimeZone has never been called.
        return SharedPreferencesDataManager.getInstance().getString("key_timezone",
                TimeZone.getDefault().getID());
    }

    public static int getOffset(long timeMillis) {
        // TimeZone.getTimeZone maps an unrecognised id to GMT, so a bad stored id gives an offset
        // of 0 rather than an error.
        TimeZone timeZone = TimeZone.getTimeZone(getTimeZone());
        // Offset in milliseconds, including daylight saving at that instant; for a UTC+8 zone this
        // is 28800000.
        return timeZone.getOffset(timeMillis);
    }

    /**
     * 上报打点信息
     */
    public static void statEvent(String key, String eventName, String value, String eventCount) {
        // The second and fourth parameters of setStatWithInfo are always passed as null from here.
        StatisticsManager.setStatWithInfo(key, null, eventName, null, value, eventCount);
    }
}
