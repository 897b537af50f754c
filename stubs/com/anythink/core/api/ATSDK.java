// Stand-in for AnyThink (TopOn)'s SDK entry point (plain): init marks it initialised with the app
// id and key; the custom map and log switch are kept. The ad server's side is serve(): what a
// placement fills with (network firm id, network placement, publisher revenue, reward number). A
// placement never set is filled by TopOn's own exchange (firm 66) with no revenue and no reward number.
// A placement may instead name a custom network ad source (serveAdSource: firm id, adapter class,
// server extras); the host then creates that adapter by class name and loads through it.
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
    private static final Map<String, Object[]> adSources = new ConcurrentHashMap<>();
    public static final int PERSONALIZED = 0;
    public static final int NONPERSONALIZED = 1;
    public static final int UNKNOWN = 2;
    private static int gdprLevel = UNKNOWN;

    /**
     * The context and app key are ignored here: this stub only records the app id and marks itself
     * initialised at once, unlike AnyThink, which uses them to start its initialisation.
     */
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

    /**
     * The switch is only stored in this stub, which writes no network logs, unlike AnyThink, which
     * then logs its network traffic.
     */
    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static boolean isNetworkLogDebug() {
        return networkLogDebug;
    }

    public static void setGDPRUploadDataLevel(Context context, int level) {
        gdprLevel = level;
    }

    /**
     * This stub gives a fixed string, unlike AnyThink, which returns its SDK version name.
     */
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

    /** Sets a placement's ad source to a custom network: its firm id, adapter class and server extras. */
    public static void serveAdSource(String placementId, int networkFirmId, String adapterClassName, Map<String, Object> serverExtras) {
        adSources.put(placementId, new Object[]{networkFirmId, adapterClassName, serverExtras});
    }

    /**
     * The host's part: the adapter of the placement's ad source, created by its class name and given
     * the user's consent when one was set; null when the placement has no such ad source.
     */
    public static ATBaseAdAdapter newAdSource(Context context, String placementId) {
        Object[] source = adSources.get(placementId);
        if (source == null) return null;
        ATBaseAdAdapter adapter;
        try {
            adapter = (ATBaseAdAdapter) Class.forName((String) source[1]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ad source adapter " + source[1], e);
        }
        if (gdprLevel != UNKNOWN) {
            adapter.setUserDataConsent(context, gdprLevel == PERSONALIZED, true);
        }
        return adapter;
    }

    /** Loads the adapter with the ad source's server extras and the unit's local extras. */
    @SuppressWarnings("unchecked")
    public static void loadAdSource(Context context, String placementId, ATBaseAdAdapter adapter,
                                    Map<String, Object> localExtras, ATCustomLoadListener listener) {
        Map<String, Object> serverExtras = new HashMap<>((Map<String, Object>) adSources.get(placementId)[2]);
        adapter.internalLoad(context, serverExtras, new HashMap<>(localExtras), listener);
    }

    /** An ad of the placement filled by its ad source's adapter. */
    public static ATAdInfo fill(String placementId, String format, ATBaseAdAdapter adapter) {
        return new ATAdInfo(placementId, format, (Integer) adSources.get(placementId)[0], adapter.getNetworkPlacementId(), 0.0, 0);
    }
}
