package com.anythink.bigoads.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.BaseAd;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;

/**
 * Shared init and logging helpers for the Bigo adapters. Every init request ends in exactly one
 * InitResult, and load results are routed back to the adapter through BigoAdLoadListener.
 */
public class BigoAdsManager implements BigoAdsConstants {

    private static Handler sUiHandler;

    /**
     * Created on first use and bound to the main looper, so the init timeout task always runs on
     * the main thread.
     */
    private static Handler getUiHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }

    public interface BigoAdListenerBridge<T extends Ad> {
        ATCustomLoadListener getATCustomLoadListener();

        BaseAd onAdLoaded(T ad);
    }

    /**
     * 为了保证onReceiveValue最多只被call一次的做的一个包装
     */
    public static abstract class OneTimeValueCallbackWrapperTask implements ValueCallback<InitResult>, Runnable {

        private final ValueCallback<InitResult> initResult;

        private final AtomicBoolean callStatus;

        private OneTimeValueCallbackWrapperTask(ValueCallback<InitResult> initResult) {
            this.initResult = initResult;
            callStatus = new AtomicBoolean(false);
        }

        @Override
        public void onReceiveValue(InitResult value) {
            // The first caller wins, whether that is the timeout task or the init listener. Later
            // calls are dropped even if they carry a different result. The flag is set even when
            // initResult is null.
            if (callStatus.compareAndSet(false, true) && initResult != null) {
                initResult.onReceiveValue(value);
            }
        }

        /**
         * True once any value has been received, not whether a callback was supplied.
         */
        public boolean hasCallback() {
            return callStatus.get();
        }
    }

    /**
     * Outcome of initSDK. slotId is passed back so the adapters can record it. message is empty on
     * success.
     */
    public static class InitResult {
        public final boolean error;
        public final String slotId;
        public final String message;

        private InitResult(boolean error, String slotId, String message) {
            this.error = error;
            this.slotId = slotId;
            this.message = message;
        }

    }

    public static void initSDK(Context context, final String adType,
                               Map<String, Object> serverExtras, Map<String, Object> localExtras,
                               ValueCallback<InitResult> initResult) {
        Object slotIdExtra = serverExtras.get("slot_id");
        // A missing slot_id becomes the text "null", which then yields no appId from the split
        // below.
        final String slotId = String.valueOf(slotIdExtra);
        // Already initialized: the result is delivered right away on the caller's thread, and no
        // timeout is armed.
        if (BigoAdSdk.isInitialized()) {
            initResult.onReceiveValue(new InitResult(false, slotId, ""));
            return;
        }

        Object appIdExtra = serverExtras.get("app_id");
        String appId = "" + (appIdExtra == null ? "" : appIdExtra.toString());
        if (appId.length() == 0) {
            // Fallback when app_id is absent: a slot id of exactly two dash-separated parts gives
            // the appId. For example, "10001-20002" gives "10001", while "1-2-3" gives nothing.
            String[] list = slotId.split("-");
            if (list != null && list.length == 2) {
                appId = list[0];
            }
        }

        // Without an appId the SDK is never initialized, and the error is reported synchronously.
        if (appId.length() == 0) {
            log(slotId, adType, true, "init error with empty appId!!!");
            initResult.onReceiveValue(new InitResult(true, slotId, "init error with empty appId!!!"));
            return;
        }

        Object channelExtra = localExtras.get("bigoads_channel");
        final String channel = channelExtra != null ? channelExtra.toString() : "";

        // Log开关
        final boolean networkLogDebug = ATSDK.isNetworkLogDebug();

        // Both the timeout and the init listener report through this one wrapper, so the caller
        // sees a single result.
        final OneTimeValueCallbackWrapperTask wrapperTask =
                new OneTimeValueCallbackWrapperTask(initResult) {
                    @Override
                    public void run() {
                        // The init listener already delivered a result, so there is nothing left
                        // to report.
                        if (hasCallback()) {
                            return;
                        }

                        // At 2 s the SDK may have finished without its listener having fired yet.
                        // In that case success is reported, not a timeout.
                        boolean error = !BigoAdSdk.isInitialized();
                        String message = error ?
                                "init timeout with 2s." : "";
                        log(slotId, adType, error, error ?
                                message : "BigoAds init completed after 2s.");
                        onReceiveValue(new InitResult(error, slotId, message));
                    }
                };

        // 为了保证不卡住
        getUiHandler().postDelayed(wrapperTask, 2000L);

        BigoAdSdk.initialize(context,
                new AdConfig.Builder()
                        .setAppId(appId)
                        .setChannel(channel)
                        .setDebug(networkLogDebug)
                        .build(),
                new BigoAdSdk.InitListener() {
                    @Override
                    public void onInitialized() {
                        log(slotId, adType, false, "BigoAds init completed.");
                        // If the timeout already reported an error, this success is dropped and
                        // the load has already failed.
                        wrapperTask.onReceiveValue(new InitResult(false, slotId, ""));
                    }
                });
    }

    /**
     * Prints only when network debug logging is on. Errors go to Log.e and everything else to
     * Log.d, tagged "BigoAds".
     */
    public static void log(String slot, String adType, boolean error, String message) {
        if (ATSDK.isNetworkLogDebug()) {
            StringBuffer text = new StringBuffer();
            text.append("slot=");
            text.append(slot);
            text.append(", adType=");
            text.append(adType);
            text.append(", message=");
            text.append(message);
            if (error) {
                Log.e(getNetworkName(), text.toString());
            } else {
                Log.d(getNetworkName(), text.toString());
            }
        }
    }

    public static String getAdapterVersion() {
        return "2.4.2.0";
    }

    public static String getNetworkName() {
        return "BigoAds";
    }

    public static String getNetworkVersion() {
        return BigoAdSdk.getSDKVersion();
    }

    // for gdpr
    public static boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        if (isEUTraffic) {
            BigoAdSdk.setUserConsent(context, ConsentOptions.GDPR, isConsent);
        }
        return true;
    }

    /**
     * Holds the adapter weakly, so a pending load does not keep it alive. Once the adapter is
     * collected, results are only logged.
     */
    public static class BigoAdLoadListener<T extends Ad> implements AdLoadListener<T> {

        private final String mSlotId;
        private final String mAdType;

        private final WeakReference<BigoAdListenerBridge<T>> mBridgeRef;

        public BigoAdLoadListener(String slotId, String adType, BigoAdListenerBridge<T> bridge) {
            this.mSlotId = slotId;
            this.mAdType = adType;
            this.mBridgeRef = new WeakReference<>(bridge);
        }

        @Override
        public void onAdLoaded(T ad) {
            final BigoAdListenerBridge<T> bridge = mBridgeRef.get();
            if (bridge == null) {
                log(mSlotId, mAdType, false, "on ad loaded while bridge had been recycled");
                return;
            }

            final ATCustomLoadListener loadListener = bridge.getATCustomLoadListener();
            if (loadListener == null) {
                log(mSlotId, mAdType, false, "on ad loaded while ATCustomLoadListener had been recycled");
                return;
            }

            // A null ad is turned into load error "1005" instead of a success.
            if (ad == null) {
                log(mSlotId, mAdType, false, "on ad loaded while ad is null.");
                loadListener.onAdLoadError("1005", "on ad loaded while ad is null.");
                return;
            }

            final BaseAd baseAd = bridge.onAdLoaded(ad);
            // A bridge that returns no BaseAd gets the argument-free onAdCacheLoaded().
            if (baseAd == null) {
                loadListener.onAdCacheLoaded();
            } else {
                loadListener.onAdCacheLoaded(baseAd);
            }
        }

        @Override
        public void onError(AdError adError) {
            log(mSlotId, mAdType, true, "load ad error, [code:" + adError.getCode() + ", message:" + adError.getMessage() + "]");
            final BigoAdListenerBridge<T> bridge = mBridgeRef.get();
            final ATCustomLoadListener loadListener = bridge != null ? bridge.getATCustomLoadListener() : null;
            if (loadListener != null) {
                loadListener.onAdLoadError("" + adError.getCode(), adError.getMessage());
            } else {
                log(mSlotId, mAdType, true, "load ad error, while bridge had been recycled");
            }
        }
    }
}
