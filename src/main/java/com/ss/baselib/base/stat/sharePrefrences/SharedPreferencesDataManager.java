/*
 * Singleton over one private SharedPreferences file holding identity values, first-launch data, ad
 * counters, hashed device IDs and server config. getInstance creates it lazily, and most methods
 * go through the null-checking typed get/put helpers. Those helpers write asynchronously with
 * apply, while the version-code setters write synchronously with commit. initFirstData is the
 * startup entry point: it records the install version code, marks first open and sends start
 * statistics. The stored install version drives isUpdateUser and chooses, in getUUID, between a
 * stored hash and the raw Android ID.
 */
package com.ss.baselib.base.stat.sharePrefrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;

import ads.AdCounter;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 管理SharedPreferences数据
 */
public class SharedPreferencesDataManager {

    private static SharedPreferencesDataManager sInstance = null;
    private Context mContext;
    private SharedPreferences mPreference;
    /**
     * These key strings are what is persisted on disk. Changing any constant, such as the value of
     * KEY_MAC, leaves data stored under the old string unreadable.
     */
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_TOKEN = "key_user_token";
    private static final String KEY_VERSION_CODE = "key_version_code";

    public static final String KEY_NET_TIMESTAMP = "key_net_timestamp";
    public static final String KEY_LOCAL_TIMESTAMP = "key_local_timestamp";

    public static final String KEY_USER_UUID = "key_user_uuid";//用户uuid
    public static final String KEY_USER_OAID = "key_user_oaid";

    public static final String KEY_IP_COUNTRY_CODE = "key_ip_country_code";
    public static final String KEY_USER_COUNTRY = "key_user_country";

    public static final String KEY_USER_AFC = "key_user_afc";
    public static final String KEY_USER_OFC = "key_user_ofc";

    public static final String KEY_USER_EXCHANGE_RATE = "key_user_exchange_rate";

    public static final String KEY_FIRST_OPEN = "key_first_open";
    public static final String KEY_FIRST_OPEN_TIME = "key_first_open_time";
    public static final String KEY_FIRST_OPEN_FOR_OPENAD = "key_first_open_for_openad";

    private static final String KEY_FIRST_TIME_FROM_VERSION_CODE = "key_first_time_from_version_code";

    public static final String KEY_GDPR_AGREE = "key_gdpr_agree";
    public static final String KEY_EVER_TRY_GET_GAID = "key_ever_try_get_gaid";

    /**
     * Every key lives in this one file, so renaming it loses all stored values.
     */
    public static final String SHAREDPREFERENCES_FILE_NAME = "sharedpreferences_file_name";

    public static final String KEY_RATE_SHOW_TIMES = "key_rate_show_times";
    public static final String KEY_RATE_SHOULD_SHOW = "key_rate_should_show";
    public static final String KEY_RATE_PRE_SHOW_TIME = "key_rate_pre_show_time";

    public static final String KEY_INTER_AD_SHOW_TIMES = "key_inter_ad_show_times";
    public static final String KEY_REWARD_AD_SHOW_TIMES = "key_reward_ad_show_times";

    public static final String APP_OPEN_TIMES = "app_open_times";
    public static final String KEY_FIRST_INSTALL_CODE = "key_first_install_code";
    public static final String KEY_MAC = "keu_mac";
    public static final String KEY_ANDROID_ID = "key_android_id";
    public static final String KEY_IMEI = "key_imei";
    public static final String KEY_IMEI_MD5 = "key_imei_md5";
    public static final String KEY_MAC_MD5 = "key_mac_md5";
    public static final String KEY_USER_COST = "key_user_cost";
    public static final String KEY_USER_DATA = "key_user_data";
    public static final String IS_GET_TENJIN_CALLBACK = "is_get_tenjin_callback";
    public static final String IS_GET_SERVER_CAMPAIGN = "is_get_server_campaign";

    public static final String TENJIN_ANALYTIC_ID = "tenjin_analytic_id";

    public static final String KEY_TIMEZONE = "key_timezone";
    public static final String TRANS_COUNT = "trans_count";

    public static final String KEY_IS_UPLOAD_ATTRIBUTION = "key_is_upload_attribution";

    public static final String SHOT_ADC = "shot_adc";
    public static final String SHOT_MS = "shot_ms";
    public static final String SHOT_CP = "shot_cp";
    public static final String SHOT_GAID = "shot_gaid";
    public static final String SHOT_CASHOUT_TIPS = "shot_cashout_tips";
    public static final String SHOT_LEVEL_CONFIG = "shot_level_config";
    public static final String SHOT_AGENT_CODE = "shot_agent_code";
    public static final String SHOT_SHARE_LINK = "shot_share_link";
    public static final String SHOT_BONUS_SHOW = "shot_bonus_show";
    public static final String SHOT_AD_TIP = "shot_ad_tip";
    public static final String SHOT_AD_SITE_ID = "shot_ad_site_id";
    public static final String SHOT_AD_SET_ID = "shot_ad_set_id";
    public static final String SHOT_AD_CAMPAIGN_ID = "shot_ad_campaign_id";
    public static final String SHOT_AD_CREAVIVE_ID = "shot_ad_creavive_id";
    public static final String KEY_LAST_ABTEST_SERVER_ID = "key_last_abtest_server_id";
    public static final String SHOT_AD_IS_FIRST_INSTALL="shot_ad_is_first_install";
    public static final String SHOT_AD_PROB_CONFIG="shot_ad_prob_config";

    private SharedPreferencesDataManager() {
        mContext = AppUtils.getAppContext();
        // The preferences object is fetched once and reused for every read and write of this
        // instance.
        mPreference = mContext.getSharedPreferences(SHAREDPREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized guarantees a single instance even if the first calls come from several threads
     * at once.
     */
    public synchronized static SharedPreferencesDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesDataManager();
        }
        return sInstance;
    }

    /**
     * ***************************************************************************************************
     * *****************************************用户Id*************************************************
     * ***************************************************************************************************
     */
    public long getUserId() {
        // Returns 0 when no user ID has been stored. No setter exists here; the key is written
        // through the public constant.
        return mPreference.getLong(KEY_USER_ID, 0);
    }

    /**
     * ***************************************************************************************************
     * *****************************************用户Token**********************************************
     * ***************************************************************************************************
     */
    public String getUserToken() {
        return mPreference.getString(KEY_USER_TOKEN, "");
    }

    /**
     * ***************************************************************************************************
     * *****************************************版本号***************************************************
     * ***************************************************************************************************
     */
    public int getVersionCode() {
        return mPreference.getInt(KEY_VERSION_CODE, 0);
    }

    public void setVersionCode(int code) {
        // commit blocks until the value is on disk, unlike the put helpers below, which use apply.
        mPreference.edit().putInt(KEY_VERSION_CODE, code).commit();
    }

    /**
     * ***************************************************************************************************
     * *****************************hadOpenBefore*****************************************
     * ***************************************************************************************************
     */
    public boolean hadOpenBefore() {
        // Goes through getInstance rather than this. Once the singleton exists, this is the same
        // object.
        return SharedPreferencesDataManager.getInstance().getBoolean(KEY_FIRST_OPEN,false);
    }

    /**
     * getKeyFirstVersionCode falls back to the current version code when nothing is stored, so the
     * check is true only if 0 was stored or the current code is 0. On a fresh install at version
     * 42 it returns 42, nothing is written, and checkFirstOpen then stores 42.
     */
    public void initFirstData() {
        if (getKeyFirstVersionCode() == 0) {
            setKeyFirstVersionCode(AppUtils.getVersionCode(mContext));
        }
        checkFirstOpen();
    }

    public boolean isUpdateUser() {
        // A fresh install with no stored code gets the current version as default and returns
        // false. An install first recorded at 40 and now running 42 returns true. The default
        // comes from StatAppUtil while the comparison uses AppUtils.
        if (getKeyFirstVersionCode() == 0) {
            return false;
        }
        return getKeyFirstVersionCode() != AppUtils.getVersionCode(mContext);
    }

    private void checkFirstOpen() {
        // The flag, time, install version code and first_open_self event happen only on the first
        // launch. app_start and install_days are sent on every launch.
        if (!hadOpenBefore()){
            SharedPreferencesDataManager.getInstance().putBoolean(KEY_FIRST_OPEN,true);
            SharedPreferencesDataManager.getInstance().putLong(KEY_FIRST_OPEN_TIME,System.currentTimeMillis());
            SharedPreferencesDataManager.getInstance().putInt(KEY_FIRST_INSTALL_CODE,AppUtils.getVersionCode(mContext));
            StatisticsManager.setStatWithInfo("first_open_self");
        }
        StatisticsManager.setStatWithInfo("app_start");
        StatisticsManager.setStatWithInfo("install_days", StatAppUtil.getInstallDays() + "");
    }

    public int getKeyFirstVersionCode() {
        return mPreference.getInt(KEY_FIRST_INSTALL_CODE, StatAppUtil.getVersionCode(mContext));
    }

    public void setKeyFirstVersionCode(int versionCode) {
        mPreference.edit().putInt(KEY_FIRST_INSTALL_CODE, versionCode).commit();
    }

    public long getKeyFirstTimeFromVersionCode(int versionCode) {
        // One key per version: version 42 uses key_first_time_from_version_code_42. Returns 0 when
        // that version was never recorded.
        String key = KEY_FIRST_TIME_FROM_VERSION_CODE + "_" + versionCode;
        return mPreference.getLong(key,  0);
    }

    public void setKeyFirstTimeFromVersionCode(int versionCode, long time) {
        String key = KEY_FIRST_TIME_FROM_VERSION_CODE + "_" + versionCode;
        mPreference.edit().putLong(key, time).commit();
    }

    /**
     * ***************************************************************************************************
     * *****************************GDPR*****************************************************************
     * ***************************************************************************************************
     */
    public boolean isGDPRAgree() {
        return SharedPreferencesDataManager.getInstance().getBoolean(KEY_GDPR_AGREE, false);
    }

    public void setGDPRAgree() {
        SharedPreferencesDataManager.getInstance().putBoolean(KEY_GDPR_AGREE, true);
    }

    public void increaseInterAdShowTimes() {
        int times = SharedPreferencesDataManager.getInstance().getInt(KEY_INTER_AD_SHOW_TIMES, 0);
        SharedPreferencesDataManager.getInstance().putInt(KEY_INTER_AD_SHOW_TIMES, ++times);
        // apply updates the in-memory map at once, so reading right after the write sees the new
        // count. AdCounter receives the combined total: interstitial going from 3 to 4 with 2
        // rewards records 6.
        AdCounter.INSTANCE.record(times + SharedPreferencesDataManager.getInstance().getInt(KEY_REWARD_AD_SHOW_TIMES, 0));
    }

    public void increaseRewardAdShowTimes() {
        int times = SharedPreferencesDataManager.getInstance().getInt(KEY_REWARD_AD_SHOW_TIMES, 0);
        SharedPreferencesDataManager.getInstance().putInt(KEY_REWARD_AD_SHOW_TIMES, ++times);
        // Mirror of increaseInterAdShowTimes. The reward count is incremented and AdCounter still
        // gets the sum of both counters.
        AdCounter.INSTANCE.record(times + SharedPreferencesDataManager.getInstance().getInt(KEY_INTER_AD_SHOW_TIMES, 0));
    }

    public String getImeiMd5() {
        String md5Imei = "";
        // A stored hash is returned directly, so the device ID is looked up and hashed only once.
        String imeiMd5 = getString(KEY_IMEI_MD5, "");
        if (!TextUtils.isEmpty(imeiMd5)) {
            md5Imei = imeiMd5;
        } else {
            try {
                String imei = Machine.getDeviceId(BaseLibApp.getAppContext());
                if (TextUtils.isEmpty(imei)) {
                    // With no device ID, "" is returned and nothing is cached, so the next call
                    // tries again.
                    return md5Imei;
                }
                // DigestUtils.md5(String) hashes the UTF-8 bytes, and encodeHex gives 32 lowercase
                // hex characters.
                md5Imei = new String(Hex.encodeHex(DigestUtils.md5(imei)));
                try {
                    // Caching failures are ignored; the computed hash is still returned.
                    putString(KEY_IMEI_MD5, md5Imei);
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        }
        return md5Imei;
    }

    public String getMacMd5() {
        String md5Mac = "";
        String macMd5 = getString(KEY_MAC_MD5, "");
        if (!TextUtils.isEmpty(macMd5)) {
            md5Mac = macMd5;
        } else {
            try {
                String mac = Machine.getMacAddress();
                // Same rule as the IMEI path: an empty MAC returns "" uncached, and the next call
                // retries.
                if (TextUtils.isEmpty(mac)) {
                    return md5Mac;
                }
                md5Mac = new String(Hex.encodeHex(DigestUtils.md5(mac)));
                try {
                    putString(KEY_MAC_MD5, md5Mac);
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        }
        return md5Mac;
    }

    public void saveUUID(String gaid) {
        String uuidMd5 = "";
        try {
            // String concatenation turns a null gaid or Android ID into the text "null". The
            // result is empty only when both parts are empty strings.
            String uuidData = Machine.getAndroidId(BaseLibApp.getAppContext()) + gaid;
            LogUtil.d("statistics", "uuid:" + uuidData);
            if (!TextUtils.isEmpty(uuidData)) {
                uuidMd5 = new String(Hex.encodeHex(DigestUtils.md5(uuidData)));
            }
        } catch (Exception e) {
        }

        // Falls back to the raw Android ID when hashing failed or the input was empty. putString
        // ignores null, so a null fallback keeps the previous UUID.
        putString(KEY_USER_UUID,TextUtils.isEmpty(uuidMd5)?Machine.getAndroidId(BaseLibApp.getAppContext()):uuidMd5);
    }

    public String getUUID(){
        // Installs whose first version is at or above the NewMobileIdAppVersion meta-data get the
        // stored hash, which is "" until saveUUID runs. Earlier installs get the raw Android ID:
        // with a threshold of 50, an install first seen at 48 gets the Android ID.
        if (getKeyFirstVersionCode()>=AppUtils.getAppMetaDataInt(BaseLibApp.getAppContext(),"NewMobileIdAppVersion")){
            return getString(KEY_USER_UUID, "");
        }else{
            return Machine.getAndroidId(BaseLibApp.getAppContext());
        }
    }

    public boolean needGetGaid(){
        // Defaults to true, so a GAID fetch counts as needed until setNeedGetGaid(false) is
        // called.
        return getBoolean(KEY_EVER_TRY_GET_GAID,true);
    }

    public void setNeedGetGaid(boolean need){
        putBoolean(KEY_EVER_TRY_GET_GAID,need);
    }

    //获取app打开次数
    public int getAppOpenTime() {
        int times = SharedPreferencesDataManager.getInstance().getInt(APP_OPEN_TIMES, 0);
        LogUtil.e(APP_OPEN_TIMES, APP_OPEN_TIMES + times);
        return times;
    }

    public void appOpenTimeByInc() {
        // The read and write are separate steps, so two concurrent calls can both read the same
        // starting count.
        int times = SharedPreferencesDataManager.getInstance().getInt(APP_OPEN_TIMES, 0) + 1;
        SharedPreferencesDataManager.getInstance().putInt(APP_OPEN_TIMES, times);
        LogUtil.e(APP_OPEN_TIMES, APP_OPEN_TIMES + times);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // A null key returns the default instead of reaching SharedPreferences; every getter below
        // does the same.
        if (key == null) {
            return defaultValue;
        }
        return mPreference.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        if (key == null) {
            return;
        }
        // apply updates memory immediately and writes to disk in the background with no completion
        // signal. The same holds for every put helper below.
        mPreference.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        return mPreference.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        return mPreference.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // A null value is ignored, so the stored value stays rather than being removed.
        if (key == null || value == null) {
            return;
        }
        mPreference.edit().putString(key, value).apply();
    }

    /**
     * The default is an int, widened to long before the lookup.
     */
    public long getLong(String key, int defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        return mPreference.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putLong(key, value).apply();
    }


    public float getFloat(String key, float defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        return mPreference.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putFloat(key, value).apply();
    }

    public static boolean isAdTipShow(){
        // Defaults to false until a value has been stored under SHOT_AD_TIP.
        boolean isAdTip = SharedPreferencesDataManager.getInstance().getBoolean(SharedPreferencesDataManager.SHOT_AD_TIP, false);
        LogUtil.e("shot","isAdTipShow:"+isAdTip);
        return isAdTip;
    }

    public void setShot(String adc,String ms,long config, String sharelink, String cashoutTips, String cp){
        // Stores adc, ms and cp under their SHOT_ keys. A null argument is skipped by putString,
        // leaving the earlier value.
        SharedPreferencesDataManager.getInstance().putString(SharedPreferencesDataManager.SHOT_ADC,adc);
        SharedPreferencesDataManager.getInstance().putString(SharedPreferencesDataManager.SHOT_MS,ms);
        SharedPreferencesDataManager.getInstance().putString(SharedPreferencesDataManager.SHOT_CP,cp);
    }


    public SharedPreferences getSharedPreferences(){
        // Gives direct access to the file, so callers can read or write any key without the null
        // checks of the helpers.
        return mPreference;
    }
}
