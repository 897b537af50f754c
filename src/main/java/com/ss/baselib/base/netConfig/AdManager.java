/*
 * Stores the server's platform choice in shared preferences and answers isSelectMax from there, so
 * the choice survives restarts. adPlatformSelect sends the package name and version code. A
 * successful answer with content overwrites the saved choice; a failed call leaves it as it was.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.stat.util.StatAppUtil;

/**
 * The ad platform the server picks (api/intermediary/get): "max" for AppLovin MAX, anything else
 * for TopOn. Kept in prefs, so the last choice holds until a new one arrives; MAX before any.
 */
public class AdManager {
    public static final String KEY_AD_PLATFORM = "key_ad_platform";
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSelectMax() {
        // The comparison ignores case and defaults to "max": an unset key, "MAX" or "Max" all
        // select MAX, while "topon" does not.
        return "max".equalsIgnoreCase(SharedPreferencesDataManager.getInstance().getString(KEY_AD_PLATFORM, "max"));
    }

    public void adPlatformSelect() {
        StatService service = BaseRetrofit.getStatisticsRetrofit().create(StatService.class);
        ConfigCall.enqueue("AdManager", service.adPlatConfig(BaseLibApp.getAppContext().getPackageName(),
                StatAppUtil.getVersionCode(BaseLibApp.getAppContext())), content -> {
            String platform = ResponseUtil.getRawContent(content);
            if (platform != null) {
                // The value is trimmed before saving, so " max " is stored as "max" and still
                // selects MAX.
                SharedPreferencesDataManager.getInstance().putString(KEY_AD_PLATFORM, platform.trim());
            }
        });
    }
}
