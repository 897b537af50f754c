/*
 * Fetches the shot items with the mobile JSON and stores each one in two places. The in-memory map
 * serves getKeyConfiguredValue and is filled only after an answer arrives in this process. Shared
 * preferences persist across restarts. getShareLink and isBonusShow read preferences only, so they
 * can return values saved by an earlier run even before the current fetch finishes.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shot config (rest/v1/shot/new): key/value items. Each item is kept and also saved under the
 * pref "shot_" + key ("true"/"false" as booleans), where UnityTool and others read them.
 */
public class ShotConfigManager {
    private static final ShotConfigManager INSTANCE = new ShotConfigManager();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static ShotConfigManager getInstance() {
        return INSTANCE;
    }

    public void getShotConfigs() {
        StatService service = BaseRetrofit.getStatisticsRetrofit().create(StatService.class);
        ConfigCall.enqueue("ShotConfigManager", service.shot(StatisticsManager.getInstance().getMobileJson()),
                content -> {
                    HashMap<String, List<ShotConfigDTO>> configs = ResponseUtil.getShotConfig(content);
                    if (configs != null) {
                        // All lists in the answer are flattened; a key that appears again later
                        // overwrites the earlier value in both stores.
                        configs.values().forEach(list -> list.forEach(this::keep));
                    }
                });
    }

    private void keep(ShotConfigDTO item) {
        if (item.key == null || item.value == null) {
            return;
        }
        values.put(item.key, item.value);
        String pref = "shot_" + item.key;
        // The check ignores case, so "TRUE" is stored as boolean true, while "yes" or "1" stay
        // strings. A reader must use the getter that matches the stored type.
        if ("true".equalsIgnoreCase(item.value) || "false".equalsIgnoreCase(item.value)) {
            SharedPreferencesDataManager.getInstance().putBoolean(pref, Boolean.parseBoolean(item.value));
        } else {
            SharedPreferencesDataManager.getInstance().putString(pref, item.value);
        }
    }

    public String getKeyConfiguredValue(String key) {
        // Returns null until an answer in this process has set this key.
        return values.get(key);
    }

    public String getShareLink() {
        return SharedPreferencesDataManager.getInstance().getString(SharedPreferencesDataManager.SHOT_SHARE_LINK, "");
    }

    public boolean isBonusShow() {
        return SharedPreferencesDataManager.getInstance().getBoolean(SharedPreferencesDataManager.SHOT_BONUS_SHOW, false);
    }
}
