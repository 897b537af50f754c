// Stand-in for AnyThink (TopOn)'s SDK entry point (plain): init marks it initialised with the app
// id and key; the custom map and log switch are kept. The ad server's side is serve(): what a
// placement fills with (network firm id, network placement, publisher revenue, reward number). A
// placement never set is filled by TopOn's own exchange (firm 66) with no revenue and no reward number.
package com.anythink.core.api;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ATSDK {
    private static volatile boolean initialized;
    private static boolean networkLogDebug;
    private static String appId;
    private static final Map<String, Object> customMap = new HashMap<>();
    private static final Map<String, Object[]> placements = new ConcurrentHashMap<>();

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        initialized = true;
    }

    public static boolean isInited() {
        return initialized;
    }

    public static void initCustomMap(Map<String, Object> map) {
        customMap.putAll(map);
    }

    public static Map<String, Object> getCustomMap() {
        return customMap;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static boolean isNetworkLogDebug() {
        return networkLogDebug;
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        callback.deviceInfo("{\"model\":\"" + Build.MODEL + "\",\"app_id\":\"" + appId + "\"}");
    }

    /** Sets what a placement fills with. */
    public static void serve(String placementId, int networkFirmId, String networkPlacementId, double revenue, int rewardNumber) {
        placements.put(placementId, new Object[]{networkFirmId, networkPlacementId, revenue, rewardNumber});
    }

    /** An ad of the placement, as its setting fills it. */
    public static ATAdInfo fill(String placementId, String format) {
        Object[] p = placements.getOrDefault(placementId, new Object[]{66, placementId, 0.0, 0});
        return new ATAdInfo(placementId, format, (Integer) p[0], (String) p[1], (Double) p[2], (Integer) p[3]);
    }
}
