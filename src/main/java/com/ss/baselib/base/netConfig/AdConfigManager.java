/*
 * Fetches the entrance switches using the device's mobile JSON, flattens every list in the answer
 * into one entrance-to-flag map, and answers isConfigOpen from that map. Entries are only ever
 * added or overwritten, so an entrance keeps its last value even if a later answer leaves it out.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.util.ResponseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad entrance switches (rest/v1/shot/ad). An entrance the server has not closed is open.
 */
public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();
    private final Map<String, Boolean> open = new ConcurrentHashMap<>();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public void adConfig() {
        StatService service = BaseRetrofit.getStatisticsRetrofit().create(StatService.class);
        ConfigCall.enqueue("AdConfigManager", service.adConfig(StatisticsManager.getInstance().getMobileJson()),
                content -> {
                    HashMap<String, List<AdConfigDTO>> configs = ResponseUtil.getAdConfig(content);
                    if (configs != null) {
                        // Items without an entrance are skipped, since ConcurrentHashMap rejects
                        // null keys. When two lists name the same entrance, the one iterated last
                        // wins.
                        configs.values().forEach(list -> list.stream().filter(c -> c.entrance != null).forEach(c -> open.put(c.entrance, c.open)));
                    }
                });
    }

    public boolean isConfigOpen(String entrance) {
        Boolean value = entrance == null ? null : open.get(entrance);
        // A null or unknown entrance counts as open, so before any answer arrives this returns
        // true for everything.
        return value == null || value;
    }
}
