// Stand-in for AppLovin's SDK entry point (plain). One instance; initializeSdk marks it initialised
// and answers on the main thread. The ad server's side is serve(): what an ad unit fills with (its
// network, network placement, revenue, reward amount). A unit never set is filled by AppLovin's own
// network with no revenue and the default reward.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private static final Map<String, Object[]> units = new ConcurrentHashMap<>();

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private volatile boolean initialized;
    private String userIdentifier;
    private String mediationProvider;
    public boolean mediationDebuggerShown;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** Whether the SDK exists and has been initialised (what an ad load needs). */
    public static synchronized boolean ready() {
        return instance != null && instance.initialized;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        // This marks the SDK initialised on the next main-thread turn and contacts nothing, where
        // AppLovin's SDK first fetches its configuration and starts the mediated networks.
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public void showMediationDebugger() {
        // This only sets a flag and logs, where AppLovin's SDK opens the mediation debugger
        // screen.
        mediationDebuggerShown = true;
        Log.i("AppLovinSdk", "mediation debugger: initialized=" + initialized + " provider=" + mediationProvider
                + " user=" + userIdentifier + " units=" + units.keySet());
    }

    /** Sets what an ad unit fills with. */
    public static void serve(String adUnitId, String networkName, String networkPlacementId, double revenue, int rewardAmount) {
        units.put(adUnitId, new Object[]{networkName, networkPlacementId, revenue, rewardAmount});
    }

    /** An ad of the unit, as its setting fills it. */
    public static Ad fill(String adUnitId, MaxAdFormat format) {
        Object[] unit = units.getOrDefault(adUnitId, new Object[]{"AppLovin", adUnitId, 0.0, MaxReward.DEFAULT_AMOUNT});
        return new Ad(adUnitId, format, (String) unit[0], (String) unit[1], (Double) unit[2], (Integer) unit[3]);
    }

    public static final class Ad implements MaxAd, MaxReward {
        private final String adUnitId;
        private final MaxAdFormat format;
        private final String networkName;
        private final String networkPlacementId;
        private final double revenue;
        private final int rewardAmount;

        Ad(String adUnitId, MaxAdFormat format, String networkName, String networkPlacementId, double revenue, int rewardAmount) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.networkName = networkName;
            this.networkPlacementId = networkPlacementId;
            this.revenue = revenue;
            this.rewardAmount = rewardAmount;
        }

        @Override public String getAdUnitId() { return adUnitId; }
        @Override public MaxAdFormat getFormat() { return format; }
        @Override public String getNetworkName() { return networkName; }
        @Override public double getRevenue() { return revenue; }
        @Override public int getAmount() { return rewardAmount; }
        @Override public String getLabel() { return MaxReward.DEFAULT_LABEL; }

        @Override
        public String toString() {
            return "MaxAd{adUnitId=" + adUnitId + ", format=" + format.getLabel() + ", networkName=" + networkName
                    + ", thirdPartyAdPlacementId=" + networkPlacementId + ", revenue=" + revenue + "}";
        }
    }

    public static final class Error implements MaxError {
        private final int code;
        private final String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override public int getCode() { return code; }
        @Override public String getMessage() { return message; }

        @Override
        public String toString() {
            return "MaxError{code=" + code + ", message=" + message + "}";
        }
    }
}
