/*
 * Runs the SDK's startup. bindLifecycle starts an identity fetch on an io thread, then registers
 * the statistics callbacks and a foreground listener. fetchIds loads or creates the user id,
 * stores the advertising id in SdkConfig and Prefs, logs build info and emits once. onInitDone
 * then runs on the main thread: it initializes CustomTabsHelper, sets initialized and starts the
 * AdManager. When the manager calls onReady, the success summary is logged, the cleanup listener
 * runs and stored statistics start uploading.
 */
package app.lorveno;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.offline.Hashing;
import app.offline.CustomTabsHelper;
import app.offline.StatsManager;
import app.offline.AnalyticsEvent;
import app.offline.NetworkUtils;
import app.offline.InitResponse;
import app.offline.Prefs;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Implements AdManager.Listener so that the manager's ready signal arrives in onReady.
 */
public class AdInitializer implements AdManager.Listener {

    public final AdManager adManager;
    public final Application application;
    public final CleanupListener cleanupListener;

    /**
     * Stays false until the fetch has emitted and onInitDone has run. Both foreground paths check
     * it before touching the AdManager.
     */
    public boolean initialized = false;


    /**
     * Passes this object to AdManager as its listener. Nothing is fetched or started until
     * bindLifecycle is called.
     */
    public AdInitializer(Application application, AdSettings adSettings, CleanupListener cleanupListener) {
        this.application = application;
        this.cleanupListener = cleanupListener;
        this.adManager = new AdManager(application, adSettings, this);
    }


    /**
     * Each call starts another fetch, calls StatsManager.init again and adds one more listener to
     * the tracker.
     */
    public void bindLifecycle(ForegroundTracker foregroundTracker) {
        // The fetch starts before the stats callbacks are registered. This is harmless because
        // getCommonParams and getRequestUrl read adManager.getConfig() only when they are called,
        // and they handle a null config.
        startInit();

        configureStats();

        foregroundTracker.addListener(new ForegroundListener() {
            @Override
            public void onForeground() {
                // Before init finishes, foreground events do nothing. cancel() below runs on
                // background even before init.
                if (initialized) {
                    // After init, every return to the foreground retries a manager that is not
                    // ready; a ready manager is left alone.
                    if (!adManager.isReady()) {
                        adManager.retry();
                    }
                }
            }

            @Override
            public void onBackground() {
                adManager.cancel();
            }
        });
    }


    /**
     * Does nothing until onInitDone has set initialized; after that, it forwards to resume() on
     * the manager.
     */
    public void onForeground() {
        if (initialized) {
            adManager.resume();
        }
    }


    /**
     * The flag is set only after CustomTabsHelper.init, so code that checks initialized finds the
     * helper ready. The Boolean is ignored.
     */
    private void onInitDone(Boolean done) {
        CustomTabsHelper.init(application);
        initialized = true;
        // start() comes last, so the manager begins only after the flag is set and the tabs helper
        // is ready.
        adManager.start();
    }


    @Override
    public void onReady() {
        // Logs the user id and the ad unit lists that SdkConfig holds at the moment the manager
        // becomes ready.
        logInitSuccess(application);
        // Runs on every ready signal the manager sends, not just the first.
        cleanupListener.onCleanup();
        // Stats stored before the log server was known go up now.
        StatsManager.startUpload();
    }


    /**
     * Builds a multi-line block from fixed build lines plus the device's OS release, API level,
     * manufacturer, model and the stored advertising id, then logs it at info level. The context
     * argument is not read.
     */
    public static void logBuildInfo(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("[AdFly SDK]");
        builder.append("\n");
        builder.append("======Build Info======");
        builder.append("\n");
        builder.append("Version: 0.14.3");
        builder.append("\n");
        builder.append("Time: 2022-06-07 15:29:04");
        builder.append("\n");
        builder.append("Commit: 02b7452");
        builder.append("\n");
        builder.append("======Device Info======");
        builder.append("\n");
        builder.append("OS: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        builder.append("\n");
        builder.append("Manufacturer: " + Build.MANUFACTURER);
        builder.append("\n");
        builder.append("Model: " + Build.MODEL);
        builder.append("\n");
        // Shows the value fetchIds has just stored, which is empty if the lookup failed.
        builder.append("GAID: " + SdkConfig.getInstance().advertiserId);

        Log.i("AdFly", builder.toString());
    }


    /**
     * Runs on the io scheduler from startInit, because getAdvertisingIdInfo may block and must
     * stay off the main thread.
     */
    public static void fetchIds(Context context, ObservableEmitter<Boolean> emitter) {
        SdkConfig sdkConfig = SdkConfig.getInstance();
        // The cached id is loaded first so SdkConfig has a value while the live lookup runs.
        // Below, it is overwritten with whatever the lookup gives.
        sdkConfig.advertiserId = Prefs.getString(context, "advertiser_id", null);

        // The installation file is consulted only when UserIdStore yields null or empty. A
        // non-null result is saved back, so the next call finds it in Prefs.
        String uid = UserIdStore.getUid(context);
        if (TextUtils.isEmpty(uid)) {
            uid = InstallationId.getOrCreateId(context);
            if (uid != null) {
                UserIdStore.saveUid(context, uid);
            }
        }

        // Any exception from the lookup leaves info null. The id becomes the empty string, which
        // then replaces the cached value in SdkConfig and in Prefs.
        AdvertisingIdClient.Info advertisingIdInfo = null;
        try {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String advertisingId = advertisingIdInfo != null ? advertisingIdInfo.getId() : "";
        SdkConfig.getInstance().advertiserId = advertisingId;
        Prefs.putString(context, "advertiser_id", advertisingId);
        // Logged after the id is set, so the advertising id line shows this run's value.
        logBuildInfo(context);
        // Emits a single true and then completes. onInitDone receives the value but does not use
        // it.
        emitter.onNext(true);
        emitter.onComplete();
    }


    /**
     * MD5 of content and key joined with no separator. For example, content "42" and key "k" hash
     * "42k".
     */
    public static String computeSign(String content, String key) {
        return Hashing.md5(content + key);
    }


    /**
     * Each unit list is printed only when adUnits and that list are both non-null. A null adUnits
     * leaves only the section headers.
     */
    public static void logInitSuccess(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("[AdFly SDK]");
        builder.append("\n");
        builder.append("========== INITIALIZATION SUCCESS ==========");

        builder.append("\n");
        builder.append("======User Info======");
        builder.append("\n");
        builder.append("UserId: ");
        // Goes through UserIdStore, so it reads the cached value or Prefs, and may be empty.
        builder.append(UserIdStore.getUid(context));

        builder.append("\n");
        builder.append("======Unit Info======");
        if (SdkConfig.getInstance().adUnits != null) {
            if (SdkConfig.getInstance().adUnits.getInteractives() != null) {
                builder.append("\n");
                builder.append("Interactives: ");
                builder.append(Arrays.toString(SdkConfig.getInstance().adUnits.getInteractives()));
            }

            if (SdkConfig.getInstance().adUnits.getPopupBanners() != null) {
                builder.append("\n");
                builder.append("PopupBanners: ");
                builder.append(Arrays.toString(SdkConfig.getInstance().adUnits.getPopupBanners()));
            }
            if (SdkConfig.getInstance().adUnits.getLandingPages() != null) {
                builder.append("\n");
                builder.append("LandingPages: ");
                builder.append(Arrays.toString(SdkConfig.getInstance().adUnits.getLandingPages()));
            }
            if (SdkConfig.getInstance().adUnits.getRewards() != null) {
                builder.append("\n");
                builder.append("Rewards: ");
                builder.append(Arrays.toString(SdkConfig.getInstance().adUnits.getRewards()));
            }
            if (SdkConfig.getInstance().adUnits.getInterstitials() != null) {
                builder.append("\n");
                builder.append("Interstitials: ");
                builder.append(Arrays.toString(SdkConfig.getInstance().adUnits.getInterstitials()));
            }
            if (SdkConfig.getInstance().adUnits.getNatives() != null) {
                builder.append("\n");
                builder.append("Natives: ");
                builder.append(Arrays.toString(SdkConfig.getInstance().adUnits.getNatives()));
            }
            if (SdkConfig.getInstance().adUnits.getBanners() != null) {
                builder.append("\n");
                builder.append("Banners: ");
                builder.append(Arrays.toString(SdkConfig.getInstance().adUnits.getBanners()));
            }
            if (SdkConfig.getInstance().adUnits.getSplashes() != null) {
                builder.append("\n");
                builder.append("Splashs: ");
                builder.append(Arrays.toString(SdkConfig.getInstance().adUnits.getSplashes()));
            }
        }

        Log.i("AdFly", builder.toString());
    }


    /**
     * Sets version and platform before the fetch starts, so SdkConfig has them from the first
     * call. For example, on Android 12 the platform is android_12.
     */
    public final void startInit() {
        SdkConfig.getInstance().sdkVersion = "0.14.3";
        SdkConfig.getInstance().platform = "android_" + android.os.Build.VERSION.RELEASE;

        Context context = application.getApplicationContext();
        // subscribeOn runs fetchIds on an io thread, and observeOn delivers onInitDone on the main
        // thread.
        Observable.create((ObservableEmitter<Boolean> emitter) -> fetchIds(context, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> onInitDone(done));
    }


    /**
     * Gives StatsManager the callbacks it uses to build requests. The process name is the app key,
     * every event is stored, and the common parameters and a signed URL come from the log config
     * the AdManager holds.
     */
    public final void configureStats() {
        StatsManager.init(application, new StatsManager.StatsConfig() {
            @Override
            public String getProcessName() {
                return AdSdk.getInstance().getAppKey();
            }

            @Override
            public boolean shouldStore(AnalyticsEvent event) {
                return true;
            }

            @Override
            public Map<String, Object> getCommonParams() {
                // A fresh map is built on each call, so the nonce and the time differ per request.
                Map<String, Object> commonParams = new HashMap<>();
                InitResponse initResponse = adManager.getConfig();
                // Without a config, only the nonce, time and uid are sent. The key entry also
                // needs a log config, while publisherName needs only the config.
                if (initResponse != null) {
                    if (initResponse.getLogConfig() != null) {
                        commonParams.put("key", initResponse.getLogConfig().getKey());
                    }
                    commonParams.put("publisherName", initResponse.getPublisherName());
                }

                String nonce = NetworkUtils.randomString(6);
                commonParams.put("noce", nonce);
                commonParams.put("requestMs", System.currentTimeMillis());

                // May be empty before fetchIds has stored a uid.
                String uid = UserIdStore.getUid(application);
                commonParams.put("uid", uid);

                return commonParams;
            }

            @Override
            public String getRequestUrl(String content) {
                // Returns null until the manager holds a config that includes a log config.
                InitResponse initResponse = adManager.getConfig();
                if (initResponse == null) return null;
                if (initResponse.getLogConfig() == null) return null;
                String scheme = initResponse.getLogConfig().getScheme();
                String host = initResponse.getLogConfig().getHost();
                String path = initResponse.getLogConfig().getPath();
                String key = initResponse.getLogConfig().getSignKey();

                // custom host
                String resolvedHost = HostConfig.getInstance().getResolver().resolveEasylogHost();
                // A non-null resolved host replaces the configured one. The resolver returns null
                // when no map is set, when the publisher prints as 0, or when the mapped value is
                // rejected, and in those cases the configured host stays.
                if (resolvedHost != null) {
                    host = resolvedHost;
                }

                // Checked after substitution, so a custom host can stand in for an empty
                // configured host. An empty sign key still yields no URL, even for content that is
                // null.
                if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host) || TextUtils.isEmpty(path) || TextUtils.isEmpty(key)) {
                    return null;
                }

                String url = null;
                try {
                    // The three-part URL constructor uses the scheme's default port. An unknown
                    // scheme throws, and the null check below turns that into a null result.
                    url = new URL(scheme, host, path).toString();
                } catch (Exception e) {
                }
                if (url == null) return null;

                // The URL carries no other query. With content, "?sign=" plus md5(content + key) is
                // appended; with null content, the URL is returned unsigned.
                if (content != null) {
                    String sign = computeSign(content, key);
                    url += "?sign=" + sign;
                }

                return url;
            }

            @Override
            public Map<String, String> getRequestHeaders(String content) {
                return null;
            }
        });
    }

}
